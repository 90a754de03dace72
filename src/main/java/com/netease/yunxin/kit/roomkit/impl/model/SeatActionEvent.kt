package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.JsonElement

/** A seat request, invitation, approval, kick or leave. */
data class SeatActionEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
  val data: JsonElement?,
) : RoomEvent
