package com.netease.yunxin.kit.roomkit.impl.utils

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NERoomRtcStatsListener
import com.netease.yunxin.kit.roomkit.impl.model.RoomData

/** Hands the room's RTC statistics to the stats listeners. */
internal class RtcStatsHelper(private val roomData: RoomData) {
  val listeners = ListenerRegistry<NERoomRtcStatsListener>()

  fun addRtcStatsListener(listener: NERoomRtcStatsListener) {
    listeners.addListener(listener)
  }

  fun removeRtcStatsListener(listener: NERoomRtcStatsListener) {
    listeners.removeListener(listener)
  }

  fun stopListeningRtcStatsEvent() {
    listeners.clear()
  }
}
