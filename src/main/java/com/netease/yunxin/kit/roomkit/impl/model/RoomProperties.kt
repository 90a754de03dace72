/*
 * Gson-mapped set of a room's property groups, where every group is nullable and defaults to null,
 * so any group missing from the JSON stays null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName
import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo

/**
 * The JSON key "chatRoom" maps to chatroom, while the other fields use their own names as keys,
 * and extraProperties holds any free-form keyed values.
 */
data class RoomProperties(
  @SerializedName("chatRoom") val chatroom: ChatroomProperty? = null,
  val waitingRoom: WaitingRoomProperty? = null,
  val whiteboard: WhiteboardProperty? = null,
  val annotation: AnnotationProperty? = null,
  val live: RoomLiveInfo? = null,
  val rtc: RtcProperty? = null,
  val record: RecordProperty? = null,
  val wbSharingUuid: WhiteboardSharingUuidProperty? = null,
  val extraProperties: Map<String, NERoomPropertyValue>? = null,
  val mute: MuteProperty? = null,
  val sip: SipCidProperty? = null,
  val roomSeat: RoomSeatProperty? = null,
  val roomProfile: RoomProfileProperty? = null
)
