package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName
import com.netease.yunxin.kit.roomkit.api.service.NESeatInfo

/** The room's seat list changed; data is the whole seat info after the change. */
data class SeatItemChangeEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
  @SerializedName("data")
  val detail: NESeatInfo,
) : RoomEvent
