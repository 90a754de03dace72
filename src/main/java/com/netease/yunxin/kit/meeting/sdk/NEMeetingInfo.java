/*
 * A mutable snapshot of a meeting's identifiers, schedule and the local user's state, with every
 * field public. toString prints all of them.
 */
package com.netease.yunxin.kit.meeting.sdk;

import java.util.List;

/**
 * 云信会议基本信息
 */
public class NEMeetingInfo {

  /**
   * meetingId is a numeric id kept apart from the string meetingNum and shortMeetingNum.
   */
  public long meetingId;
  public String meetingNum;
  public String shortMeetingNum;
  public String subject;
  public String password;
  // 3方SIP号码
  public String sipId;
  public long startTime;
  public long scheduleEndTime;
  public long scheduleStartTime;

  public long duration;

  public boolean isHost;
  /**
   * isHost, isInWaitingRoom and isLocked default to false until set.
   */
  public boolean isInWaitingRoom;
  public boolean isLocked;
  public String extraData;
  public String hostUserId;
  /**
   * Stays null unless a caller assigns a list; toString then prints null.
   */
  public List<NEInMeetingUserInfo> userList;

  public String timezoneId;

  @Override
  public String toString() {
    return "NEMeetingInfo{" +
        "meetingId='" + meetingId + '\'' +
        ", meetingNum='" + meetingNum + '\'' +
        ", shortMeetingNum='" + shortMeetingNum + '\'' +
        ", subject='" + subject + '\'' +
        ", password='" + password + '\'' +
        ", sipId='" + sipId + '\'' +
        ", startTime=" + startTime +
        ", scheduleEndTime=" + scheduleEndTime +
        ", scheduleStartTime=" + scheduleStartTime +
        ", duration=" + duration +
        ", isHost=" + isHost +
        ", isInWaitingRoom=" + isInWaitingRoom +
        ", isLocked=" + isLocked +
        ", extraData=" + extraData +
        ", hostUserId=" + hostUserId +
        ", userList=" + userList +
        ", timezoneId=" + timezoneId +
        '}';
  }
}
