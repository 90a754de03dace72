package com.netease.yunxin.kit.meeting.sdk;

import android.content.Context;

import com.netease.yunxin.kit.meeting.loader.MeetingKitLoader;
import com.netease.yunxin.kit.meeting.sdk.notice.NEMeetingAppNoticeTips;

/**
 * meeting kit
 */
public interface NEMeetingKit {

  /**
   * 登录
   * @param username 用户名
   * @param password 密码
   * @param cb 登录回调
   */
  @Deprecated
  void login(String username, String password, NECallback<Void> cb);

  /**
   * 用云信登录
   * @param accountId 用户名
   * @param token 密码
   * @param cb 登录回调
   */
  @Deprecated
  void loginWithNEMeeting(String accountId, String token, NECallback<Void> cb);

  /**
   * 登出
   *
   * @param cb 登出回调
   */
  @Deprecated
  void logout(NECallback<Void> cb);

  /**
   * MeetingKit是否初始化
   *
   * @return MeetingKit是否初始化
   */
  boolean isInitialized();

  /**
   * Deprecated along with login, loginWithNEMeeting, logout and the auth listener methods.
   * addGlobalEventListener is the listener method that is not deprecated.
   */
  @Deprecated
  void tryAutoLogin(NECallback<Void> cb);

  /**
   * 添加登录状态监听
   *
   * @param listener 监听
   */
  @Deprecated
  void addAuthListener(NEAuthListener listener);

  /**
   * 添加全局事件监听
   *
   * @param listener 监听
   */
  void addGlobalEventListener(NEGlobalEventListener listener);

  /**
   * 移除登录状态监听
   *
   * @param listener 监听
   */
  @Deprecated
  void removeAuthListener(NEAuthListener listener);

  /**
   * 移除全局事件监听
   *
   * @param listener 监听
   */
  void removeGlobalEventListener(NEGlobalEventListener listener);

  /**
   * 初始化
   *
   * @param context 应用上下文对象
   * @param config  配置参数
   * @param cb      回调，初始化成功/失败
   */
  void initialize(Context context, NEMeetingKitConfig config, NECallback<Void> cb);

  /**
   * initialize meeting kit
   *
   * @param context context，application or activity
   * @param config  config
   * @param cb      callback
   */
  void initializeEx(Context context, NEMeetingKitConfig config, NECallback<NEMeetingCorpInfo> cb);

  /**
   * 切换应用语言
   *
   * @param language 语言
   * @param cb       切换回调，成功/失败
   */
  void switchLanguage(NEMeetingLanguage language, NECallback<Void> cb);

  /**
   * 获取MeetingService对象
   */
  NEMeetingService getMeetingService();

  /**
   * 获取NEPreMeetingService对象
   */
  NEPreMeetingService getPreMeetingService();

  /**
   * 获取 AccountService 对象
   */
  NEAccountService getAccountService();

  /**
   * 获取 SettingsService 对象
   */
  NESettingsService getSettingsService();

  /**
   * 获取ScreenSharingService对象
   */
  NEScreenSharingService getScreenSharingService();

  /**
   * 获取ContactsService对象
   */
  NEContactsService getContactsService();

  /**
   * 获取FeedbackService对象
   */
  NEFeedbackService getFeedbackService();

  /**
   * 获取MeetingInviteService对象
   */
  NEMeetingInviteService getMeetingInviteService();

  /**
   * Listeners for message events are registered on this service through
   * NEMeetingMessageChannelListener.
   */
  NEMeetingMessageChannelService getMeetingMessageChannelService();

  /**
   * The path arrives through the callback, not as a return value.
   */
  void getSDKLogPath(NECallback<String> cb);

  /**
   * Nothing is cached here. Each call asks MeetingKitLoader again, so the result is whatever kit
   * the loader holds at that moment.
   */
  static NEMeetingKit getInstance() {
    return MeetingKitLoader.getInstance().getNeMeetingKit();
  }

  /**
   * 获取App 提示信息。
   *
   * @param cb 回调
   */
  void getAppNoticeTips(NECallback<NEMeetingAppNoticeTips> cb);
}
