package com.netease.yunxin.kit.meeting.sdk;

import java.util.List;

/**
 * Added and removed through NEMeetingMessageChannelService. None of these methods has a default,
 * so every implementation must provide all four.
 */
public interface NEMeetingMessageChannelListener {

  /**
   * 接受消息回调
   * @param message 收到的消息
   */
  void onSessionMessageReceived(NEMeetingSessionMessage message);

  /**
   * 删除消息回调
   * @param message 删除的消息
   */
  void onSessionMessageDeleted(NEMeetingSessionMessage message);

  /**
   * 最近的第一条消息变化
   * @param message 最新的消息变化
   */
  void onSessionMessageRecentChanged(List<NEMeetingRecentSession> message);

  /**
   * 会话的所有消息已删除
   * @param sessionId 会话ID
   * @param sessionTypeEnum 会话类型
   */
  void onSessionMessageAllDeleted(String sessionId, NEMeetingSessionTypeEnum sessionTypeEnum);




}
