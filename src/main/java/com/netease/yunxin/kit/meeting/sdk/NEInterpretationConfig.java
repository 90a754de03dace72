/*
 * Immutable set of simultaneous interpretation limits and defaults; the constructor fixes every
 * value.
 */
package com.netease.yunxin.kit.meeting.sdk;

/**
 * 同声传译相关配置
 * @api_category public
 * @platform Android
 * */
public class NEInterpretationConfig {
  /**
   * 是否支持同声传译功能
   */
  public final boolean isSupported;

  /**
   * 允许配置的最大译员数量
   */
  public final int maxInterpreters;

  /**
   * 是否支持自定义语言
   */
  public final boolean enableCustomLang;

  /**
   * 自定义语言名称的最大长度
   */
  public final int maxCustomLangNameLen;

  /**
   * 默认同声传译语音音量
   */
  public final int defMajorAudioVolume;

  /**
   * Takes the values as given with no range checks, e.g. maxInterpreters is stored even when zero
   * or negative.
   */
  public NEInterpretationConfig(boolean isSupported, int maxInterpreters, boolean enableCustomLang,
      int maxCustomLangNameLen, int defMajorAudioVolume) {
    this.isSupported = isSupported;
    this.maxInterpreters = maxInterpreters;
    this.enableCustomLang = enableCustomLang;
    this.maxCustomLangNameLen = maxCustomLangNameLen;
    this.defMajorAudioVolume = defMajorAudioVolume;
  }
}
