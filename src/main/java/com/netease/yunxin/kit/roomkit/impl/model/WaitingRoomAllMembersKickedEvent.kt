package com.netease.yunxin.kit.roomkit.impl.model

/** Every waiting member was expelled. */
data class WaitingRoomAllMembersKickedEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
) : RoomEvent
