/*
 * Adapts a callback of any result type to a Void callback. It passes code and message through,
 * drops the data, and does nothing when built with a null callback.
 */
package com.netease.yunxin.kit.meeting.impl;

import com.netease.yunxin.kit.meeting.sdk.NECallback;

class NEVoidCallbackAdapter<T> implements NECallback<T> {
  private final NECallback<Void> callback;

  public NEVoidCallbackAdapter(NECallback<Void> callback) {
    this.callback = callback;
  }

  @Override
  public void onResult(int code, String message, T data) {
    if (callback != null) {
      callback.onResult(code, message, null);
    }
  }
}
