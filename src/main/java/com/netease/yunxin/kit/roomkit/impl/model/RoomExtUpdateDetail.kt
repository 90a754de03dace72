/*
 * Payload of an ext update: the new ext and the member who changed it.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

internal data class RoomExtUpdateDetail(
  val ext: String?,
  @SerializedName("operatorMember")
  val operator: MemberInfo
)
