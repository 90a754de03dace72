package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

/** Seat managers were added or removed. */
data class SeatManagerChangeEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
  @SerializedName("data")
  val detail: SeatManagerChangeDetail,
) : RoomEvent
