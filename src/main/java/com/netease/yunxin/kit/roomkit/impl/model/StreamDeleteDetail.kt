/*
 * A member's stream removal: whose, by whom (JSON key operatorMember), and which type.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class StreamDeleteDetail(
  val member: MemberInfo,
  @SerializedName("operatorMember") val operator: MemberInfo,
  val streamType: String,
)
