/*
 * Payload naming a deleted property key and its operator.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

/**
 * The operator is read from the JSON key "operatorMember".
 */
data class RoomPropertyDeleteDetail(
  val key: String,
  @SerializedName("operatorMember") val operator: MemberInfo?
)
