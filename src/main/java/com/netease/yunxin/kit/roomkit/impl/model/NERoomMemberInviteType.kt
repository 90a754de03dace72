package com.netease.yunxin.kit.roomkit.impl.model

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
