/*
 * Holds opNum, a nullable reason, a total and one waiting-room member.
 */
package com.netease.yunxin.kit.roomkit.impl.model

class MemberJoinWaitingRoomDetail(
    val opNum: Long,
    val reason: String?,
    val total: Int,
    val member: WaitingRoomMemberInfo
)
