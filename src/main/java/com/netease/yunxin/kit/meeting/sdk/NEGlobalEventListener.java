package com.netease.yunxin.kit.meeting.sdk;

/** Hears the RTC engine being started and released; each callback does nothing unless overridden. */
public interface NEGlobalEventListener {
  default void beforeRtcEngineInitialize(String roomId, NERtcWrapper rtcWrapper) {}

  default void afterRtcEngineInitialize(String roomId, NERtcWrapper rtcWrapper) {}

  default void beforeRtcEngineRelease(String roomId, NERtcWrapper rtcWrapper) {}
}
