package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.JsonElement

/** The room's seat list changed. */
data class SeatItemChangeEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
  val data: JsonElement?,
) : RoomEvent
