package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

/** A waiting member was admitted into the room: a leave from the waiting room, reason ADMITTED. */
data class WaitingRoomMemberAdmittedEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
  @SerializedName("data")
  val detail: MemberLeaveWaitingRoomDetail,
) : RoomEvent
