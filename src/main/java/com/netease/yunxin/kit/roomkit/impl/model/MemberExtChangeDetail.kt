/*
 * Wraps the member carried in an ext-change event's data payload.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class MemberExtChangeDetail(
  val member: MemberInfo
)
