package com.netease.yunxin.kit.meeting.sdk;

/**
 * order
 */
public enum NEMeetingMessageSearchOrder {
  /**
   * 由新到旧
   */
  kDesc,

  /**
   * 由旧到新
   */
  kAsc
}
