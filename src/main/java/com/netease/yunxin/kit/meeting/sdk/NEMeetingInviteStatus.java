package com.netease.yunxin.kit.meeting.sdk;

/**
 * 会议邀请状态
 */
public enum NEMeetingInviteStatus {
  /**
   * 默认未知状态，表示状态未收到通知返回
   */
  MEETING_INVITE_STATUS_UNKNOWN,
  /**
   * 等待呼叫状态
   */
  MEETING_INVITE_STATUS_WAITING_CALL,
  /**
   * 呼叫中状态
   */
  MEETING_INVITE__STATUS_CALLING,
  /**
   * 呼叫请求被拒绝状态
   */
  MEETING_INVITE_STATUS_REJECTED,
  /**
   * 呼叫请求无人应答状态
   */
  MEETING_INVITE_STATUS_NO_ANSWER,
  /**
   * 呼叫出错状态
   */
  MEETING_INVITE_STATUS_ERROR,
  /**
   * 呼叫请求已被移除状态
   */
  MEETING_INVITE_STATUS_REMOVED,
  /**
   * 呼叫请求取消状态
   */
  MEETING_INVITE_STATUS_CANCELED,
  /**
   * 等待入会的状态
   */
  MEETING_INVITE_STATUS_WAITING_JOINED
}
