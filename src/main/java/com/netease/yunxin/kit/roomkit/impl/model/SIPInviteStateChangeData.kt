/*
 * SIP invite change payload: the member and, if any, the operator.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class SIPInviteStateChangeData(val member: MemberInfo, val operatorMember: MemberInfo?)
