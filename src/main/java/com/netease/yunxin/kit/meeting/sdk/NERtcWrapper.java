package com.netease.yunxin.kit.meeting.sdk;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;
import com.netease.lava.nertc.sdk.NERtcEx;

/** The RTC engine of a meeting, and a way to hear its callbacks. */
public interface NERtcWrapper {
  NERtcEx getRtcEngine();

  void addRtcCallback(NERtcCallbackEx callback);

  void removeRtcCallback(NERtcCallbackEx callback);
}
