package com.netease.yunxin.kit.meeting.sdk;

import android.content.Context;

/**
 * meeting invite service
 */
public interface NEMeetingInviteService {

  /**
   * 添加会议邀请状态监听
   *
   * @param listener 监听会议邀请状态的回调
   */
  void addMeetingInviteStatusListener(NEMeetingInviteStatusListener listener);

  /**
   * 移除会议邀请状态监听
   *
   * @param listener 监听会议邀请状态的回调
   */
  void removeMeetingInviteStatusListener(NEMeetingInviteStatusListener listener);

  /**
   * 接受邀请入会
   *
   * @param context     context
   * @param joinParams  入会参数
   * @param joinOptions 入会设置选项
   * @param callback    结果回调
   */
  void acceptInvite(Context context, NEJoinMeetingParams joinParams, NEJoinMeetingOptions joinOptions, NECallback<Void> callback);

  /**
   * 拒绝入会
   *
   * @param reason   拒绝原因
   * @param callback 结果回调
   */
  void rejectInvite(long reason, NECallback<Void> callback);


}
