package com.netease.yunxin.kit.roomkit.impl.model

/** The renamed waiting member, the new name and the host who renamed them. */
data class WaitingRoomMemberNameChangedDetail(
  val userUuid: String,
  val userName: String,
  val operatorMember: MemberInfo?,
)
