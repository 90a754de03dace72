/*
 * Registers one engine callback when created. The callback copies engine stats field by field into
 * the room's stats type, maps network quality entries to member uuids, and notifies the listeners.
 * After stopListeningRtcStatsEvent the callback is detached and the listeners cleared, so the
 * helper delivers nothing more.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo
import com.netease.lava.nertc.sdk.stats.NERtcStats
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NERoomRtcStatsListener
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcNetworkQualityInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcStats
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.rtc.NERtcCallbackWrapper
import com.netease.yunxin.kit.roomkit.impl.rtc.RTCRepository

/**
 * Hands the room's RTC statistics to the stats listeners: it hears the engine from its creation
 * until stopListeningRtcStatsEvent. Network qualities name members by uuid; users that are no
 * member of the room are left out.
 */
internal class RtcStatsHelper(private val roomData: RoomData) {
  val listeners = ListenerRegistry<NERoomRtcStatsListener>()

  /**
   * A repository of this helper's own, used only to attach and detach rtcCallback.
   */
  private val rtcRepository = RTCRepository()

  private val rtcCallback: NERtcCallbackEx = object : NERtcCallbackWrapper() {
    override fun onRtcStats(stats: NERtcStats) {
      val roomStats = stats.run {
        NERoomRtcStats(
          txBytes, rxBytes, cpuAppUsage, cpuTotalUsage, memoryAppUsageRatio, memoryTotalUsageRatio,
          memoryAppUsageInKBytes, totalDuration, txAudioBytes, txVideoBytes, rxAudioBytes, rxVideoBytes,
          rxAudioKBitRate, rxVideoKBitRate, txAudioKBitRate, txVideoKBitRate, upRtt, downRtt,
          txAudioPacketLossRate, txVideoPacketLossRate, txAudioPacketLossSum, txVideoPacketLossSum,
          txAudioJitter, txVideoJitter, rxAudioPacketLossRate, rxVideoPacketLossRate,
          rxAudioPacketLossSum, rxVideoPacketLossSum, rxAudioJitter, rxVideoJitter,
        )
      }
      listeners.notifyListeners { onRtcStats(roomStats) }
    }

    override fun onNetworkQuality(statsArray: Array<NERtcNetworkQualityInfo>) {
      // Each engine userId is looked up in roomData; entries with no member are dropped, so the
      // array can be shorter than statsArray, or empty, and listeners are still notified.
      val qualities = statsArray.mapNotNull { info ->
        roomData.getMember(info.userId)?.let { NERoomRtcNetworkQualityInfo(it.uuid, info.upStatus, info.downStatus) }
      }.toTypedArray()
      listeners.notifyListeners { onNetworkQuality(qualities) }
    }
  }

  init {
    // Runs at construction, so stats arriving before any listener is added reach an empty
    // registry.
    rtcRepository.addListener(rtcCallback)
  }

  fun addRtcStatsListener(listener: NERoomRtcStatsListener) {
    listeners.addListener(listener)
  }

  fun removeRtcStatsListener(listener: NERoomRtcStatsListener) {
    listeners.removeListener(listener)
  }

  fun stopListeningRtcStatsEvent() {
    // Detaching first means no engine callback can run into a registry being cleared by the next
    // line.
    rtcRepository.removeListener(rtcCallback)
    listeners.clear()
  }
}
