package com.netease.yunxin.kit.meeting.sdk;

import android.app.Activity;
import android.content.Context;

import com.netease.yunxin.kit.meeting.sdk.menu.NEMeetingMenuItem;

/**
 * Start, join and anonymous join take a Context, params, options and an NECallback, and report
 * their outcome through the callback. getMeetingStatus and returnToMeeting answer directly.
 */
public interface NEMeetingService {

  /** 设置会议activity */
  void setMeetingActivityClass(Class<? extends Activity> clazz);

  /** 获取会议activity */
  Class<?> getMeetingActivityClass();

  /**
   * 设置会中菜单点击回调
   *
   * @param listener 各菜单点击回调
   */
  void setOnInjectedMenuItemClickListener(NEMeetingOnInjectedMenuItemClickListener listener);

  /**
   * 开始会议
   *
   * @param context Context
   * @param parameterParam 会议入会参数
   * @param opts 会议配置
   * @param callback 结果回调
   */
  void startMeeting(
      Context context,
      NEStartMeetingParams parameterParam,
      NEStartMeetingOptions opts,
      NECallback<Void> callback);

  /**
   * 加入会议
   *
   * @param context Context
   * @param parameterParam 会议入会参数
   * @param opts 会议配置
   * @param callback 结果回调
   */
  void joinMeeting(
      Context context,
      NEJoinMeetingParams parameterParam,
      NEJoinMeetingOptions opts,
      NECallback<Void> callback);

  /**
   * 匿名入会
   *
   * @param context Context
   * @param parameterParam 会议入会参数
   * @param opts 会议配置
   * @param callback 结果回调
   */
  void anonymousJoinMeeting(
      Context context,
      NEJoinMeetingParams parameterParam,
      NEJoinMeetingOptions opts,
      NECallback<Void> callback);

  /**
   * 添加会议状态监听
   *
   * @param listener 回调
   */
  void addMeetingStatusListener(NEMeetingStatusListener listener);

  /**
   * 移除会议状态监听
   *
   * @param listener 回调
   */
  void removeMeetingStatusListener(NEMeetingStatusListener listener);

  /**
   * 返回到正在进行中的会议
   *
   * @param context 拉起会议的上下文
   * @return 是否开启返回操作
   */
  boolean returnToMeeting(Context context);

  /** 离开当前中的会议 */
  void leaveCurrentMeeting(boolean finish, NECallback<Void> callback);

  /** 小窗当前中的会议 */
  void minimizeCurrentMeeting(final NECallback<Void> callback);

  /** 全屏当前中的会议 */
  void fullscreenCurrentMeeting(final NECallback<Void> callback);

  /** 获取当前会议信息 */
  void getCurrentMeetingInfo(final NECallback<NEMeetingInfo> callback);

  /** 获取当前会议状态 */
  NEMeetingStatus getMeetingStatus();

  /**
   * 更新会中更多面板菜单项
   *
   * @param injectedMenuItem 会中菜单项
   * @param callback 更新结果回调
   */
  void updateInjectedMenuItem(NEMeetingMenuItem injectedMenuItem, NECallback<Void> callback);
}
