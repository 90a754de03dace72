/*
 * Data class pairing a room uuid and member with an optional operator and app key.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class AppInviteStateChangeData(
    val appKey: String?,
    val roomUuid: String,
    val member: MemberInfo,
    val operatorMember: MemberInfo?,
)
