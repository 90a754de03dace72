/*
 * Options handed to NEMeetingKit.initialize or initializeEx, each a public field the caller fills
 * in before that call. Every field except useAssetServerConfig (false) starts as null.
 */
package com.netease.yunxin.kit.meeting.sdk;

import com.netease.yunxin.kit.meeting.sdk.config.NEForegroundServiceConfig;

import java.util.Map;

/**
 * meeting kit config
 */
public class NEMeetingKitConfig {
  /**
   * 1、是否使用assets目录下的服务器配置文件;
   */
  public boolean useAssetServerConfig = false;

  /**
   * 2、当不使用assets目录下的服务器配置文件时需要提供appKey、serverUrl;
   */
  public String appKey;

  public String serverUrl;


  /**
   * 3、extras封装 sdk 需要外部定制化配置信息。
   */
  public Map<String, Object> extras;

  /**
   * 4、语言
   */
  public NEMeetingLanguage language;

  /**
   * 5、组合公有云推送
   */
  public NEMeetingMixPushConfig mixPushConfig;

  /**
   * 6、前台服务配置
   */
  public NEForegroundServiceConfig foregroundServiceConfig;

  /**
   * 7、应用名字
   */
  public String appName;

  /**
   * 8、企业邮箱域名后缀
   */
  public String corpEmail;

  /**
   * 9、企业代码
   */
  public String corpCode;
}
