package com.netease.yunxin.kit.roomkit.api

import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcEx

/** The RTC engine the SDK runs, and a way to hear its callbacks beside the SDK. */
interface NERtcWrapper {
  val rtcEngine: NERtcEx

  fun addRtcCallback(callback: NERtcCallbackEx)

  fun removeRtcCallback(callback: NERtcCallbackEx)
}
