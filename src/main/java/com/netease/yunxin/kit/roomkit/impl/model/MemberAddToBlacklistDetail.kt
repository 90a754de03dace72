/*
 * Holds the blacklisted user's uuid, an optional notify ext and optional operator info.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class MemberAddToBlacklistDetail(
  val userUuid: String,
  val notifyExt: String?,
  val operatorMember: MemberInfo?,
)
