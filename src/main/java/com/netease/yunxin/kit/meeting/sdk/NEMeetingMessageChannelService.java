package com.netease.yunxin.kit.meeting.sdk;

import java.util.List;

/**
 * meeting message channel service
 */
public interface NEMeetingMessageChannelService {

  /**
   * 添加 MeetingMessageChannelListener
   *
   * @param listener listener
   */
  void addMeetingMessageChannelListener(NEMeetingMessageChannelListener listener);

  /**
   * remove meeting message channel listener
   *
   * @param listener listener
   */
  void removeMeetingMessageChannelListener(NEMeetingMessageChannelListener listener);

  /**
   * query one session unread msg list
   *
   * @param sessionId   sessionId
   * @param callback   callback
   */
  void queryUnreadMessageList(String sessionId, NECallback<List<NEMeetingSessionMessage>> callback);

  /**
   * get history msg list
   *
   * @param params   param
   * @param callback   callback
   */
  void getSessionMessagesHistory(NEMeetingGetMessageHistoryParams params, NECallback<List<NEMeetingSessionMessage>> callback);

  /**
   * delete history msg
   *
   * @param sessionId   sessionId
   * @param callback   删除结果回调
   */
  void deleteAllSessionMessage(String sessionId, NECallback<Void> callback);

  /**
   * clear unread msg remind
   *
   * @param sessionId   sessionId
   * @param callback   callback
   */
  void clearUnreadCount(String sessionId, NECallback<Void> callback);

}
