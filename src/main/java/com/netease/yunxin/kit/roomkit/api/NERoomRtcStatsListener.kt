package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcNetworkQualityInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcStats

/** Hears the room's RTC statistics. */
interface NERoomRtcStatsListener {
  fun onRtcStats(stats: NERoomRtcStats) {}

  fun onNetworkQuality(statsArray: Array<NERoomRtcNetworkQualityInfo>) {}
}

/** A stats listener to extend, overriding only what is needed. */
open class NERoomRtcStatsListenerAdapter : NERoomRtcStatsListener
