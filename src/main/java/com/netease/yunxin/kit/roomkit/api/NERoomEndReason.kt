/*
 * Reasons a room ended, each also offered in camel case; e.g. END_OF_RTC gives "endOfRtc" and
 * UNKNOWN gives "unknown". Kotlin's lowercase ignores the device locale, so the result is the same
 * everywhere.
 */
package com.netease.yunxin.kit.roomkit.api

enum class NERoomEndReason {
  LEAVE_BY_SELF,
  SYNC_DATA_ERROR,
  KICK_OUT,
  KICK_BY_SELF,
  CLOSE_BY_MEMBER,
  END_OF_LIFE,
  ALL_MEMBERS_OUT,
  CLOSE_BY_BACKEND,
  LOGIN_STATE_ERROR,
  END_OF_RTC,
  UNKNOWN;

  /** The name in camel case, e.g. LEAVE_BY_SELF gives "leaveBySelf". */
  val camelCaseName: String
    get() = name.lowercase().split('_').mapIndexed { index, word ->
      if (index == 0) word else word.replaceFirstChar { it.uppercase() }
    }.joinToString("")
}
