/*
 * Payload of a property update with the changed groups and their operator.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

/**
 * The operator is read from "operatorMember".
 */
data class RoomPropertyUpdateDetail(
  val properties: RoomProperties,
  @SerializedName("operatorMember") val operator: MemberInfo?
)
