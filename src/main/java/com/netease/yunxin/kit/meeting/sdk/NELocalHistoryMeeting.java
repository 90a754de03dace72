/*
 * Records one meeting from local history (its id, numbers, subject, password, SIP number and
 * nickname) as a Serializable bean with getters and setters.
 */
package com.netease.yunxin.kit.meeting.sdk;

import java.io.Serializable;

/**
 * @api_category public
 * @platform Android
 */
public class NELocalHistoryMeeting implements Serializable {

  /**
   * 会议id
   */
  private long meetingId;

  /**
   * 会议号
   */
  private String meetingNum;

  /**
   * 会议短号
   */
  private String shortMeetingNum;

  /**
   * 会议主题
   */
  private String subject;

  private String password;

  /**
   * sip号
   */
  public String sipId;

  private String nickname;

  /**
   * meetingId is a primitive long, so an unset id reads as 0 while unset strings read as null.
   */
  public long getMeetingId() {
    return meetingId;
  }

  public void setMeetingId(long meetingId) {
    this.meetingId = meetingId;
  }

  public String getMeetingNum() {
    return meetingNum;
  }

  public void setMeetingNum(String meetingNum) {
    this.meetingNum = meetingNum;
  }

  public String getShortMeetingNum() {
    return shortMeetingNum;
  }

  public void setShortMeetingNum(String shortMeetingNum) {
    this.shortMeetingNum = shortMeetingNum;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getSipId() {
    return sipId;
  }

  public void setSipId(String sipId) {
    this.sipId = sipId;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order, with string values in quotes.
    return "NELocalHistoryMeeting{"
        + "meetingId="
        + meetingId
        + ", meetingNum='"
        + meetingNum
        + '\''
        + ", shortMeetingNum='"
        + shortMeetingNum
        + '\''
        + ", subject='"
        + subject
        + '\''
        + ", password='"
        + password
        + '\''
        + ", sipId='"
        + sipId
        + '\''
        + ", nickname='"
        + nickname
        + '\''
        + '}';
  }
}
