/*
 * Holds a host seat action code plus an optional seat index, target user and lock flag.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class ExecuteHostSeatActionRequest(
  val action: Int,
  val seatIndex: Int? = null,
  val toUserUuid: String? = null,
  val lockIndex: Boolean? = null,
)
