/*
 * Meeting lifecycle states reported to status listeners, plus a test for whether a meeting is
 * under way.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 会议状态 */
public enum NEMeetingStatus {
  MEETING_STATUS_IDLE,
  MEETING_STATUS_WAITING,
  MEETING_STATUS_CONNECTING,
  MEETING_STATUS_INMEETING,
  MEETING_STATUS_INMEETING_MINIMIZED,
  MEETING_STATUS_IN_WAITING_ROOM,
  MEETING_STATUS_DISCONNECTING,
  MEETING_STATUS_FAILED,
  MEETING_STATUS_UNKNOWN;

  /** A meeting is active from connecting until it disconnects. */
  public static boolean isMeetingActive(NEMeetingStatus status) {
    // IDLE, WAITING, DISCONNECTING, FAILED, UNKNOWN and null all give false.
    return status == MEETING_STATUS_CONNECTING
        || status == MEETING_STATUS_INMEETING
        || status == MEETING_STATUS_INMEETING_MINIMIZED
        || status == MEETING_STATUS_IN_WAITING_ROOM;
  }
}
