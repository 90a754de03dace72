package com.netease.yunxin.kit.roomkit.api.model

/** How loud one member speaks, 0 to 100. */
data class NEMemberVolumeInfo(val userUuid: String, val volume: Int)
