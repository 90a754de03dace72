package com.netease.yunxin.kit.roomkit.api

/**
 * Hears SDK-wide events that belong to no single room: the RTC engine being started and released.
 * roomId is the room the engine is started for, or null for a preview. Every callback does nothing
 * unless overridden.
 */
interface NEGlobalEventListener {
  fun beforeRtcEngineInitialize(roomId: String?, rtcWrapper: NERtcWrapper) {}

  fun afterRtcEngineInitialize(roomId: String?, rtcWrapper: NERtcWrapper) {}

  fun beforeRtcEngineRelease(roomId: String?, rtcWrapper: NERtcWrapper) {}
}
