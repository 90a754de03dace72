/*
 * Holds a user seat action code, an optional seat index, a lock flag that defaults to false, and
 * an optional ext.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class ExecuteUserSeatActionRequest(
  val action: Int,
  val seatIndex: Int? = null,
  val lockIndex: Boolean = false,
  val ext: String? = null,
)
