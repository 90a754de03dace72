/*
 * Member invite status: SIP and in-app invite flags, the invite state and a nullable operator.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class MemberStateInfo(
    val isInSIPInviting: Boolean,
    val isInAppInviting: Boolean,
    val inviteState: NERoomMemberInviteState,
    val operator: String?
)
