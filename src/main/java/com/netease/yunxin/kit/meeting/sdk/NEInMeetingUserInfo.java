/*
 * A meeting member's userId, userName and tag as public fields; toString quotes each one.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 会议中的成员 */
public class NEInMeetingUserInfo {
  public String userId;
  public String userName;
  public String tag;

  @Override
  public String toString() {
    return "NEInMeetingUserInfo{userId='" + userId + "', userName='" + userName + "', tag='" + tag + "'}";
  }
}
