package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.lava.nertc.sdk.LastmileProbeResult
import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/** An engine callback that logs what it hears; subclasses handle what they need. */
internal open class NERtcCallbackWrapper : NERtcCallbackEx {
  override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
    RoomLog.i(TAG, "onJoinChannel: result=$result, channelId=$channelId, uid=$uid")
  }

  override fun onLeaveChannel(result: Int) {
    RoomLog.i(TAG, "onLeaveChannel: result=$result")
  }

  override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
    RoomLog.i(TAG, "onVirtualBackgroundSourceEnabled: enabled=$enabled, reason=$reason")
  }

  override fun onLastmileQuality(quality: Int) {
    RoomLog.i(TAG, "onLastmileQuality: $quality")
  }

  override fun onLastmileProbeResult(result: LastmileProbeResult?) {
    RoomLog.i(TAG, "onLastmileProbeResult: state=${result?.state}, rtt=${result?.rtt}")
  }

  companion object {
    private const val TAG = "NERtcCallback"
  }
}
