package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

/** A seat request, invitation, approval, kick or leave; cmd tells which. */
data class SeatActionEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
  @SerializedName("data")
  val detail: SeatActionDetail,
) : RoomEvent
