package com.netease.yunxin.kit.roomkit.api.waitingroom

/** A waiting member; status 1 is waiting. joinTime is in milliseconds. */
data class NEWaitingRoomMember(
  val uuid: String,
  val name: String,
  val avatar: String?,
  val joinTime: Long,
  val status: Int,
)
