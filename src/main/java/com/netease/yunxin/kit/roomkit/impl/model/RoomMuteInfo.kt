package com.netease.yunxin.kit.roomkit.impl.model

/** One of the room's bans as the room keeps it. */
data class RoomMuteInfo(
  val mute: Boolean?,
  val operatorUserUuid: String?,
  val modifyTime: Long?,
  val notifyExt: String?,
)
