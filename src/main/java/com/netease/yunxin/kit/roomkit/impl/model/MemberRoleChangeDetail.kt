/*
 * Payload of a role change: the role string and the member it applies to.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class MemberRoleChangeDetail(val role: String, val member: MemberInfo)
