/*
 * Each language carries a locale-style code in languageCode; AUTOMATIC uses "*" instead of a
 * locale.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 会议组件语言；AUTOMATIC 跟随系统 */
public enum NEMeetingLanguage {
  AUTOMATIC("*"),
  CHINESE("zh-CN"),
  ENGLISH("en-US"),
  JAPANESE("ja-JP");

  public final String languageCode;

  NEMeetingLanguage(String languageCode) {
    this.languageCode = languageCode;
  }
}
