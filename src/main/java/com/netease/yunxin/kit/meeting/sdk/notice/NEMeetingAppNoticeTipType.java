package com.netease.yunxin.kit.meeting.sdk.notice;

/**
 * Kinds of notice tip. kUnknown is declared first, so its ordinal is zero.
 */
public enum NEMeetingAppNoticeTipType {
  /** 未知 */
  kUnknown,
  /** 文字 */
  kText,
  /** 链接 */
  kUrl;
}
