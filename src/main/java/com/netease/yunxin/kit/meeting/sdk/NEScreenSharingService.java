package com.netease.yunxin.kit.meeting.sdk;

import android.content.Context;
import android.content.Intent;

/** 屏幕共享服务 */
public interface NEScreenSharingService {

  /**
   * 开始屏幕共享
   *
   * @param context 上下文
   * @param resultData 授权屏幕共享intent
   * @param params 屏幕共享界面显示参数
   * @param options 屏幕共享Service options
   * @param callback 开关回调
   */
  void startScreenShare(
      Context context,
      Intent resultData,
      NEScreenSharingParams params,
      NEScreenSharingOptions options,
      NECallback<Void> callback);

  /** 停止屏幕共享 */
  void stopScreenShare(NECallback<Void> callback);

  /**
   * 添加屏幕共享监听器
   *
   * @param screenSharingStatusListener 屏幕共享监听器
   */
  void addScreenSharingStatusListener(NEScreenSharingStatusListener screenSharingStatusListener);

  /**
   * 移除屏幕共享监听器
   *
   * @param screenSharingStatusListener 屏幕共享监听器
   */
  void removeScreenSharingStatusListener(
      NEScreenSharingStatusListener screenSharingStatusListener);
}
