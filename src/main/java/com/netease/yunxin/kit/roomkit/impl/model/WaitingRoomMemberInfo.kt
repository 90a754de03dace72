/*
 * Holds one waiting member's uuid, optional name and avatar, and join time (0 when not given).
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class WaitingRoomMemberInfo(
  val uuid: String,
  val name: String?,
  val avatar: String? = null,
  val joinTime: Long = 0,
)
