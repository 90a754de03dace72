package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

/** A waiting member was renamed. */
data class WaitingRoomMemberNameChangedEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
  @SerializedName("data")
  val detail: WaitingRoomMemberNameChangedDetail,
) : RoomEvent
