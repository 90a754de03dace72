/*
 * How a recurring meeting ends: undefined, on a date, or after a count.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 周期会议结束方式 */
public enum NEMeetingRecurringEndRuleType {
  undefine,
  date,
  times
}
