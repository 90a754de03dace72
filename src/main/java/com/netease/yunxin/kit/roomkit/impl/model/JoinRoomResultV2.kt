/*
 * Bundles the local member, a sequence number, the room detail and the room's member list.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class JoinRoomResultV2(
  val member: LocalMember,
  val sequence: Int,
  val room: RoomDetail,
  val members: List<RoomMember>,
)
