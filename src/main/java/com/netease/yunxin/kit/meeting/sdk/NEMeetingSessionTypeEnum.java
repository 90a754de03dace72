/*
 * Chat session kinds, which the fromJson methods match by exact name.
 */
package com.netease.yunxin.kit.meeting.sdk;

public enum NEMeetingSessionTypeEnum {
  /** 无 */
  None,

  /** 点对点聊天 */
  P2P,
}
