package com.netease.yunxin.kit.meeting.sdk;

/** 入会后全体静音方式；ordinal 上送 */
public enum NEMeetingAttendeeOffType {
  /** 不静音 */
  None,
  /** 静音，允许自行解除 */
  OffAllowSelfOn,
  /** 静音，不允许自行解除 */
  OffNotAllowSelfOn;

  /** Unknown values read as None. */
  public static NEMeetingAttendeeOffType ofType(int type) {
    return type >= 0 && type < values().length ? values()[type] : None;
  }
}
