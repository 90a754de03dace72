/*
 * Close reason plus an optional operator, which Gson reads from the JSON key operatorMember.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

internal data class RoomClosedDetail(val reason: String, @SerializedName("operatorMember") val operator: MemberInfo?)
