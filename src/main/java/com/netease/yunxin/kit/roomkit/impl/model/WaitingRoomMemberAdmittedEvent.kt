package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.JsonElement

/** A waiting member was admitted into the room. */
data class WaitingRoomMemberAdmittedEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
  val data: JsonElement?,
) : RoomEvent
