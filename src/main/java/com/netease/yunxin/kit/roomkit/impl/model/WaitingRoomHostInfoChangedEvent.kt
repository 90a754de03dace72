package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

/** The room's managers changed, as waiting members see it. */
data class WaitingRoomHostInfoChangedEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
  @SerializedName("data")
  val detail: WaitingRoomHostInfoChangedDetail,
) : RoomEvent
