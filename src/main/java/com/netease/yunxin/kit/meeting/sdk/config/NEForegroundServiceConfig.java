/*
 * Text, icon resource id and notification channel settings for the meeting's foreground service
 * notification, plus the activity class to launch.
 */
package com.netease.yunxin.kit.meeting.sdk.config;

/** 会议前台服务通知配置 */
public class NEForegroundServiceConfig {
  public String contentTitle;
  public String contentText;
  public int smallIcon;
  public String ticker;
  public String channelId;
  public String channelName;
  public String channelDesc;
  public String launchActivityClassName;
}
