/*
 * One member entry of a leave payload; reason may be null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class MemberLeaveInfo(
    val userUuid: String,
    val rtcUid: String,
    val userName: String,
    val role: String,
    val reason: MemberLeaveReason?,
) {
    /**
     * Prints name, uuid, role and reason but leaves out rtcUid; an absent reason prints as null.
     */
    override fun toString(): String {
        return "MemberLeave($userName, $userUuid, $role, $reason)"
    }
}
