/*
 * Live viewing permission levels, each tied to an explicit state number that getState gives and of
 * reverses.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 直播观看权限 */
public enum NEMeetingLiveAuthLevel {
  /** 任何人可观看 */
  normal(0),
  /** 需要登录 */
  token(1),
  /** 仅本企业成员 */
  appToken(2);

  private final int state;

  NEMeetingLiveAuthLevel(int state) {
    this.state = state;
  }

  public int getState() {
    return state;
  }

  /** Unknown states read as normal. */
  public static NEMeetingLiveAuthLevel of(int state) {
    // A linear scan by state, not ordinal; e.g. 2 gives appToken and 5 gives normal.
    for (NEMeetingLiveAuthLevel level : values()) {
      if (level.state == state) {
        return level;
      }
    }
    return normal;
  }
}
