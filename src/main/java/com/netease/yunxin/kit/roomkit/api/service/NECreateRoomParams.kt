package com.netease.yunxin.kit.roomkit.api.service

data class NECreateRoomParams(
  val roomUuid: String,
  val roomName: String,
  val templateId: Int,
  val maxMembers: Int? = null,
  val password: String? = null,
  val initialProperties: Map<String, String> = emptyMap(),
  val seatInitParams: NESeatInitParams? = null,
)

/**
 * The room's seats: how many, whether the host approves seat requests (approvalMode 1; 0 takes the
 * seat at once) and whether an invited member must accept (confirmMode 1; 0 seats them at once).
 */
data class NESeatInitParams(val seatCount: Int, val approvalMode: Int, val confirmMode: Int)

data class NECreateRoomOptions(
  val enableRecord: Boolean = false,
  val enableLive: Boolean = false,
  val enableRtc: Boolean = true,
  val enableChatroom: Boolean = true,
  val enableWhiteboard: Boolean = false,
  val enableWaitingRoom: Boolean = false,
)
