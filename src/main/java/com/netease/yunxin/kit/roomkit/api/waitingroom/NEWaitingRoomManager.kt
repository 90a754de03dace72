package com.netease.yunxin.kit.roomkit.api.waitingroom

/** A host or cohost of the room; role is the role's name. */
data class NEWaitingRoomManager(
  val uuid: String,
  val name: String,
  val avatar: String?,
  val role: String,
)
