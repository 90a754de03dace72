package com.netease.yunxin.kit.roomkit.api.waitingroom

/** How many members wait, and whether joining members wait. */
data class NEWaitingRoomInfo(
  val memberCount: Int,
  val isEnabledOnEntry: Boolean,
  val backgroundImageUrl: String?,
)
