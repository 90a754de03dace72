package com.netease.yunxin.kit.roomkit.api.model

/** A member's network quality up and down, in the RTC engine's scale (1 = excellent). */
data class NERoomRtcNetworkQualityInfo(val userUuid: String, val upStatus: Int, val downStatus: Int)
