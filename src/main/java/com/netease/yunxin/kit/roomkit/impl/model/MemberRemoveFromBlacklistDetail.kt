/*
 * Payload of a blacklist-removal event; notifyExt and operatorMember may be null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class MemberRemoveFromBlacklistDetail(
  val userUuid: String, val notifyExt: String?, val operatorMember: MemberInfo?
)
