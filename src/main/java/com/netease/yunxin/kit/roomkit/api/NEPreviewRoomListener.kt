package com.netease.yunxin.kit.roomkit.api

import com.netease.lava.nertc.sdk.LastmileProbeResult

/** Hears the preview's engine events. Every callback does nothing unless overridden. */
interface NEPreviewRoomListener {
  fun onRtcVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {}

  fun onRtcLastmileQuality(quality: Int) {}

  fun onRtcLastmileProbeResult(result: LastmileProbeResult) {}
}

/** A preview listener to extend, overriding only what is needed. */
open class NEPreviewRoomListenerAdapter : NEPreviewRoomListener
