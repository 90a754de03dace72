/*
 * Meeting kinds with integer codes 1 to 3.
 */
package com.netease.yunxin.kit.meeting.sdk;

public enum NEMeetingType {
  /** 随机会议号 */
  RANDOM(1),

  /** 个人会议号 */
  PERSONAL(2),

  /** 预约会议 */
  RESERVATION(3);

  public final int value;

  NEMeetingType(int value) {
    this.value = value;
  }

  /**
   * Linear search by code. An unknown code such as 0 returns null.
   */
  public static NEMeetingType fromValue(int value) {
    NEMeetingType types[] = NEMeetingType.values();
    for (NEMeetingType type : types) {
      if (type.value == value) {
        return type;
      }
    }
    return null;
  }
}
