/*
 * Lifecycle states of a scheduled meeting; of maps an ordinal back to its state: 3 gives ended,
 * while -1 or 6 fall back to invalid.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 预约会议状态；上送 ordinal，of 为其逆 */
public enum NEMeetingItemStatus {
  invalid,
  init,
  started,
  ended,
  cancel,
  recycled;

  public static NEMeetingItemStatus of(int ordinal) {
    return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : invalid;
  }
}
