/*
 * Waiting-room leave payload: an operation number, optional reason, total and member.
 */
package com.netease.yunxin.kit.roomkit.impl.model

class MemberLeaveWaitingRoomDetail(
    val opNum: Long,
    val reason: String?,
    val total: Int,
    val member: WaitingRoomMemberInfo
)
