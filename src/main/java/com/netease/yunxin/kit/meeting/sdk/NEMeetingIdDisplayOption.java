/*
 * Shows both meeting numbers, only the long one, or only the short.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 会议号展示方式；ordinal 上送 */
public enum NEMeetingIdDisplayOption {
  DISPLAY_ALL,
  DISPLAY_LONG_ID_ONLY,
  DISPLAY_SHORT_ID_ONLY
}
