package com.netease.yunxin.kit.meeting.sdk;

/** The result of a kit call: code 0 is success, with msg and the call's data. */
public interface NECallback<T> {
  void onResult(int code, String msg, T data);
}
