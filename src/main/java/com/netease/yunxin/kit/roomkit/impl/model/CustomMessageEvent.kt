package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.JsonElement

/** A custom or pass-through message sent through a room's event channel. */
data class CustomMessageEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
  val data: JsonElement?,
) : RoomEvent
