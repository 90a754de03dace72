package com.netease.yunxin.kit.roomkit.impl.model

/** A member's state in the room, as the server codes it. */
enum class RoomMemberState(val rawValue: Int) {
  UNKNOWN(0),
  JOINED(1),
  INVITING(2);

  companion object {
    fun fromRawValue(value: Int?): RoomMemberState = values().find { it.rawValue == value } ?: UNKNOWN
  }
}
