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

/** How a member was invited into the room. */
enum class NERoomMemberInviteType(val rawValue: Int) {
  UNKNOWN(0),
  SIP(1),
  APP(2);

  companion object {
    fun fromRawValue(value: Int?): NERoomMemberInviteType =
      values().find { it.rawValue == value } ?: UNKNOWN
  }
}

/** Where an invitation of a member stands. */
enum class NERoomMemberInviteState(val rawValue: Int) {
  UNKNOWN(0),
  WAITING_CALL(1),
  CALLING(2),
  REJECTED(3),
  NO_ANSWER(4),
  ERROR(5),
  REMOVED(6),
  CANCELED(7),
  WAITING_JOIN(8),
  BUSY(9);

  companion object {
    fun fromRawValue(value: Int?): NERoomMemberInviteState =
      values().find { it.rawValue == value } ?: UNKNOWN
  }
}
