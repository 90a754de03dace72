/*
 * Immutable details of an incoming meeting invitation, passed along with each status change to
 * NEMeetingInviteStatusListener.
 */
package com.netease.yunxin.kit.meeting.sdk;

/**
 * 会议邀请信息
 */
public class NEMeetingInviteInfo {
  /**
   * 会议号
   */
  public final String meetingNum;
  /**
   * 邀请人昵称
   */
  public final String inviterName;
  /**
   * 邀请人头像
   */
  public final String inviterAvatar;
  /**
   * 会议主题
   */
  public final String subject;
  /**
   * 是否是预约会议
   */
  public final boolean preMeetingInvitation;

  /**
   * No argument is checked, so a null string is stored as given and prints as null in toString.
   */
  public NEMeetingInviteInfo(String meetingNum, String inviterName,
                      String inviterAvatar, String subject, boolean preMeetingInvitation) {
    this.meetingNum = meetingNum;
    this.inviterName = inviterName;
    this.inviterAvatar = inviterAvatar;
    this.subject = subject;
    this.preMeetingInvitation = preMeetingInvitation;
  }

  @Override
  public String toString() {
    return "NEMeetingInviteInfo{" +
        "inviterName='" + inviterName + '\'' +
        ", meetingNum='" + meetingNum + '\'' +
        ", inviterAvatar='" + inviterAvatar + '\'' +
        ", subject='" + subject + '\'' +
        ", preMeetingInvitation=" + preMeetingInvitation +
        '}';
  }
}
