/*
 * Repeat patterns for a scheduled meeting, from none through custom rules.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 周期会议重复规则 */
public enum NEMeetingRecurringRuleType {
  undefine,
  no,
  day,
  weekday,
  week,
  twoWeeks,
  dayOfMonth,
  custom
}
