package com.netease.yunxin.kit.meeting.sdk;

/**
 * 呼叫状态监听通知
 */
public interface NEMeetingInviteStatusListener {
  /**
   * 监听实时被邀请状态
   *
   * @param status     当前的被邀请状态
   * @param inviterId  邀请人的accountId
   * @param inviteInfo 会议邀请信息
   */
  void onMeetingInviteStatusChanged(NEMeetingInviteStatus status, String inviterId, NEMeetingInviteInfo inviteInfo);

}
