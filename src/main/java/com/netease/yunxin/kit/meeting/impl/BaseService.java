/*
 * Common base for services that talk to the messaging layer. Each instance claims a unique service
 * name at construction and registers its incoming-call handler under that name when attached to a
 * messenger. Outgoing calls are forwarded through invokeMethod only while attached.
 */
package com.netease.yunxin.kit.meeting.impl;

import android.content.Context;
import android.text.TextUtils;

import com.netease.yunxin.kit.meeting.loader.IFlutterMessenger;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingError;
import com.netease.yunxin.kit.meeting.utils.LogUtils;
import com.netease.yunxin.kit.meeting.utils.ThreadUtils;

import java.util.HashSet;
import java.util.Set;

abstract class BaseService {
  private static final String TAG = "BaseService";

  /**
   * Names claimed by every instance in the process; nothing removes them, so a second instance of
   * any subclass fails in the constructor.
   */
  private static final Set<String> services = new HashSet<>();

  private Context context;
  private IFlutterMessenger messenger;

  public BaseService() {
    // 每个Service的名字不能相同
    String serviceName = getServiceName();
    // getServiceName runs here before subclass fields are initialised, so it must return a
    // constant such as a literal.
    if (TextUtils.isEmpty(serviceName)) {
      throw new IllegalStateException("Service implementation does not have a valid name.");
    }

    if (!services.add(serviceName)) {
      throw new IllegalStateException("Service name '" + serviceName + "' has already been used.");
    }

    LogUtils.i(TAG, serviceName + " onCreate");
  }

  public void onAttach(Context ctx, IFlutterMessenger messenger) {
    // Re-attaching the same messenger is a no-op; a different one first unregisters the handler
    // from the old one.
    if (this.messenger != messenger) {
      onDetach();

      messenger.registerMethodCallHandler(getServiceName(), this::onIncomingMethodCall);

      this.context = ctx;
      this.messenger = messenger;

      LogUtils.i(TAG, getServiceName() + " onAttach");
    }
  }

  public void onDetach() {
    if (messenger != null) {
      messenger.unregisterMethodCallHandler(getServiceName());

      this.messenger = null;
      this.context = null;

      LogUtils.i(TAG, getServiceName() + " onDetach");
    }
  }

  public void onIncomingMethodCall(
      IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
    result.notImplemented();
  }

  /**
   * 将接口调用转发到Flutter层，调用结果通过IResult反馈
   * @param method 方法名
   * @param args 参数列表
   * @param result Flutter侧的调用结果回调
   * @param <T> 结果数据类型
   */
  public <T> void invokeMethod(String method, Object args, IFlutterMessenger.IResult result) {
    if (ensureAttachedOrFail(result)) {
      messenger.invokeMethod(getServiceName(), method, args, result);
    }
  }

  protected final <T> boolean ensureAttachedOrFail(IFlutterMessenger.IResult result) {
    // With no messenger, the result receives the uninitialised-SDK error posted to the main
    // thread, and the method call is skipped.
    if (messenger == null) {
      if (result != null) {
        // -100002: SDK not initialized
        ThreadUtils.runOnMainThread(() ->
            result.error(String.valueOf(NEMeetingError.ERROR_CODE_SDK_UNINITIALIZE), NEMeetingError.ERROR_MSG_SDK_UNINITIALIZE, null));
      }

      LogUtils.e(TAG, "Service of " + getServiceName() + " is not ready!");
      return false;
    }
    return true;
  }

  protected final Context getContext() {
    return context;
  }

  protected abstract String getServiceName();
}
