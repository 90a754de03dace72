/*
 * Implements the engine's extended callback interface with default bodies that write most events
 * to the room log under one tag. The frequent statistics and volume reports are ignored.
 * RTCRepository's dispatcher and the controllers' own callbacks extend it, override only the
 * events they need, and call super where they want the log line kept.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.lava.nertc.sdk.LastmileProbeResult
import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo
import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo
import com.netease.lava.nertc.sdk.stats.NERtcStats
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
    // The result may be null, so both fields are read with safe calls and a null result logs
    // "null" for each.
    RoomLog.i(TAG, "onLastmileProbeResult: state=${result?.state}, rtt=${result?.rtt}")
  }

  override fun onDisconnect(reason: Int) {
    RoomLog.i(TAG, "onDisconnect: reason=$reason")
  }

  override fun onError(code: Int) {
    RoomLog.i(TAG, "onError: code=$code")
  }

  /**
   * The stats, network quality and volume callbacks arrive periodically and are left empty, so
   * they add nothing to the log.
   */
  override fun onRtcStats(stats: NERtcStats) {}

  override fun onNetworkQuality(statsArray: Array<NERtcNetworkQualityInfo>) {}

  override fun onRemoteAudioVolumeIndication(volumeArray: Array<NERtcAudioVolumeInfo>, totalVolume: Int) {}

  override fun onLocalAudioVolumeIndication(volume: Int, vadFlag: Boolean) {}

  override fun onAudioDeviceChanged(selected: Int) {
    RoomLog.i(TAG, "onAudioDeviceChanged: $selected")
  }

  override fun onAudioMixingStateChanged(reason: Int) {
    RoomLog.i(TAG, "onAudioMixingStateChanged: reason=$reason")
  }

  override fun onAsrCaptionStateChanged(asrState: Int, code: Int, message: String?) {
    RoomLog.i(TAG, "onAsrCaptionStateChanged: state=$asrState, code=$code, message=$message")
  }

  companion object {
    private const val TAG = "NERtcCallback"
  }
}
