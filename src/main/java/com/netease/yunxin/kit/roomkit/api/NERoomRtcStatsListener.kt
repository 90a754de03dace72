package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcStats

/** Hears the room's RTC statistics. */
interface NERoomRtcStatsListener {
  fun onRtcStats(stats: NERoomRtcStats) {}
}
