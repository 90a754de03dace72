/*
 * Units for a custom repeat rule: day, week, and two monthly forms.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 自定义周期单位 */
public enum NEMeetingFrequencyUnitType {
  day,
  week,
  monthOfDay,
  monthOfWeek
}
