/*
 * Pairs a userName with its member and a nullable operating member.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class MemberNameChangeDetail(
    val userName: String,
    val member: MemberInfo,
    val operatorMember: MemberInfo?
)
