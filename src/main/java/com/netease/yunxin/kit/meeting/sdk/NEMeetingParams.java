/*
 * Fields common to start and join requests, both of which subclass it.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 入会通用参数 */
public class NEMeetingParams {
  public String displayName;
  public String avatar;
  public String meetingNum;
  public String password;
  public String tag;
  public NEEncryptionConfig encryptionConfig;
  public NEWatermarkConfig watermarkConfig;
}
