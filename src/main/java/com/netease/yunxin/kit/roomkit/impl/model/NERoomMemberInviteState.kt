/*
 * Maps the server's invite-state codes to named states.
 */
package com.netease.yunxin.kit.roomkit.impl.model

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
    /**
     * A null or unlisted code, e.g. 10, yields UNKNOWN.
     */
    fun fromRawValue(value: Int?): NERoomMemberInviteState =
      values().find { it.rawValue == value } ?: UNKNOWN
  }
}
