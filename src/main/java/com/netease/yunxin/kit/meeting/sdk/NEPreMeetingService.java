package com.netease.yunxin.kit.meeting.sdk;

import android.app.Activity;
import android.content.Context;

import com.netease.yunxin.kit.meeting.sdk.chat.NEChatroomHistoryMessageSearchOption;
import com.netease.yunxin.kit.meeting.sdk.chat.NEMeetingChatMessage;
import com.netease.yunxin.kit.meeting.sdk.history.NEMeetingWebAppItem;
import com.netease.yunxin.kit.meeting.sdk.history.NERemoteHistoryMeeting;
import com.netease.yunxin.kit.meeting.sdk.history.NERemoteHistoryMeetingDetail;
import com.netease.yunxin.kit.meeting.sdk.transcription.NEMeetingTranscriptionInfo;
import com.netease.yunxin.kit.meeting.sdk.transcription.NEMeetingTranscriptionMessage;

import java.util.List;

/**
 * Operations available outside a meeting: scheduling, editing, cancelling and looking up meetings,
 * history, favorites and transcriptions. Every result is delivered through an NECallback, not a
 * return value; only the two create methods return directly. A meeting is keyed in several ways: a
 * long meetingId, a meetingNum (a String in getMeetingItemByNum but a long in getHistoryMeeting
 * and loadWebAppView), an invite code, and a String meetingId in getScheduledMeetingMemberList.
 * Check the parameter type before passing one to another. Paging also differs: cloud history uses
 * pageNum and pageSize, while favorites use offset and limit. The deprecated register and
 * unregister methods take NEScheduleMeetingStatusListener, which extends NEPreMeetingListener.
 * Those listeners therefore also fit addListener and removeListener. createScheduleMeetingItem and
 * createMeetingItemLive hand back objects for the caller to fill before scheduleMeeting or
 * editMeeting.
 */
public interface NEPreMeetingService {

  /**
   * 添加预约会议监听器
   *
   * @param preMeetingListener 监听器
   */
  void addListener(NEPreMeetingListener preMeetingListener);

  /**
   * 移除预约会议监听器
   *
   * @param preMeetingListener 监听器
   */
  void removeListener(NEPreMeetingListener preMeetingListener);

  /**
   * 注册预定会议状态监听
   *
   * @param listener 状态监听器
   * @deprecated 注册预定会议状态监听，请使用 {@link #addListener(NEPreMeetingListener)}
   */
  @Deprecated
  void registerScheduleMeetingStatusListener(NEScheduleMeetingStatusListener listener);

  /**
   * 注销预定会议状态监听
   *
   * @param listener 状态监听器
   * @deprecated 注销预定会议状态监听，请使用 {@link #removeListener(NEPreMeetingListener)}
   */
  @Deprecated
  void unRegisterScheduleMeetingStatusListener(NEScheduleMeetingStatusListener listener);

  /**
   * 预定会议
   *
   * @param meetingItem 预约会议信息
   * @param callback 预约会议结果回调
   */
  void scheduleMeeting(NEMeetingItem meetingItem, NECallback<NEMeetingItem> callback);

  /**
   * 编辑会议
   *
   * @param meetingItem 会议信息
   * @param isExtraCommentEnabled 是否开启会议补充说明
   * @param callback 预约会议结果回调
   */
  void editMeeting(
      NEMeetingItem meetingItem,
      boolean isExtraCommentEnabled,
      NECallback<NEMeetingItem> callback);

  /**
   * 取消会议
   *
   * @param meetingId 会议ID
   * @param cancelRepeating 是否取消重复会议
   * @param callback 回调结果
   */
  void cancelMeeting(long meetingId, boolean cancelRepeating, NECallback<Void> callback);

  /**
   * 获取单场会议
   *
   * @param meetingId 会议ID
   * @param callback 回调结果
   */
  void getMeetingItemById(long meetingId, NECallback<NEMeetingItem> callback);

  /**
   * 获取单场会议
   *
   * @param meetingNum 会议号码（会议短号）
   * @param callback 回调结果
   */
  void getMeetingItemByNum(String meetingNum, NECallback<NEMeetingItem> callback);

  /**
   * 通过邀请码获取单场会议
   *
   * @param meetingInviteCode 会议邀请码
   * @param callback 回调结果
   */
  void getMeetingItemByInviteCode(String meetingInviteCode, NECallback<NEMeetingItem> callback);

  /**
   * 获取会议列表
   *
   * @param filter 会议状态列表
   * @param callback 回调结果
   */
  void getMeetingList(List<NEMeetingItemStatus> filter, NECallback<List<NEMeetingItem>> callback);

  /**
   * 创建NEMeetingItemLive
   *
   * @return 会议直播信息
   */
  NEMeetingItemLive createMeetingItemLive();

  /**
   * 创建NEMeetingItem
   *
   * @return 预定会议信息
   */
  NEMeetingItem createScheduleMeetingItem();

  /**
   * 获取单场会议录制信息
   *
   * @param meetingId 会议ID
   * @param callback 回调结果
   */
  void getMeetingCloudRecordList(long meetingId, NECallback<List<NEMeetingRecord>> callback);

  /**
   * 获取邀请信息
   *
   * @param meetingItem 单场会议
   * @param callback 回调结果
   */
  void getInviteInfo(NEMeetingItem meetingItem, NECallback<String> callback);

  /**
   * 获取本地历史会议
   *
   * @param callback 结果回调
   */
  void getLocalHistoryMeetingList(NECallback<List<NELocalHistoryMeeting>> callback);

  /**
   * 清空本地历史数据
   *
   * @param callback 结果回调
   */
  void clearLocalHistoryMeetingList(NECallback<Void> callback);

  /**
   * 查询云端历史会议列表
   *
   * @param pageNum 查询历史会议列表的页数
   * @param pageSize 查询历史会议列表时每页的会议数量
   * @param callback 请求结果回调
   */
  void getHistoryMeetingList(
      long pageNum, int pageSize, NECallback<List<NERemoteHistoryMeeting>> callback);

  /**
   * 查询云端历史会议
   *
   * @param meetingNum 会议号码（会议短号）
   * @param callback 请求结果回调
   */
  void getHistoryMeeting(long meetingNum, NECallback<NERemoteHistoryMeeting> callback);

  /**
   * 获取会议历史聊天室消息
   *
   * @param meetingId 会议ID
   * @param options 查询参数
   * @param callback 请求结果回调
   */
  void fetchChatroomHistoryMessageList(
      long meetingId,
      NEChatroomHistoryMessageSearchOption options,
      NECallback<List<NEMeetingChatMessage>> callback);

  /**
   * 加载web app内嵌view
   *
   * @param context 上下文
   * @param meetingNum 会议号
   * @param webAppItem webApp配置
   * @param clazz 允许打开聊天界面activity
   * @param callback 结果回调
   */
  void loadWebAppView(
      Context context,
      long meetingNum,
      NEMeetingWebAppItem webAppItem,
      Class<? extends Activity> clazz,
      NECallback<Void> callback);

  /**
   * 添加收藏会议
   *
   * @param meetingId 会议id
   * @param callback 结果回调
   */
  void addFavoriteMeeting(long meetingId, NECallback<Long> callback);

  /**
   * 移除收藏会议
   *
   * @param meetingId 会议id
   * @param callback 结果回调
   */
  void removeFavoriteMeeting(long meetingId, NECallback<Void> callback);

  /**
   * 获取收藏会议列表
   *
   * @param offset 偏移量
   * @param limit 分页请求的数量
   * @param callback 结果回调
   */
  void getFavoriteMeetingList(
      long offset, int limit, NECallback<List<NERemoteHistoryMeeting>> callback);

  /**
   * 获取会议成员列表
   *
   * @param meetingId 会议id
   * @param callback 结果回调
   */
  void getScheduledMeetingMemberList(
      String meetingId, NECallback<List<NEScheduledMember>> callback);

  /**
   * 获取云端会议信息
   *
   * @param meetingItemId 会议id
   * @param callback 结果回调
   */
  void getHistoryMeetingDetail(
      long meetingItemId, NECallback<NERemoteHistoryMeetingDetail> callback);

  /**
   * 获取云端会议转录文件信息列表
   *
   * @param meetingItemId 会议ID
   * @param callback 回调
   */
  void getHistoryMeetingTranscriptionInfo(
      long meetingItemId, NECallback<List<NEMeetingTranscriptionInfo>> callback);

  /**
   * 获取云端会议转录文件下载地址
   *
   * @param meetingItemId 会议ID
   * @param transcriptionFileId 转录文件ID
   * @param callback 回调
   */
  void getHistoryMeetingTranscriptionFileUrl(
      long meetingItemId, String transcriptionFileId, NECallback<String> callback);

  /**
   * 获取云端会议转录文件消息列表
   *
   * @param meetingItemId 会议ID
   * @param transcriptionFileId 转录文件ID
   * @param callback 回调
   */
  void getHistoryMeetingTranscriptionMessageList(
      long meetingItemId,
      String transcriptionFileId,
      NECallback<List<NEMeetingTranscriptionMessage>> callback);
}
