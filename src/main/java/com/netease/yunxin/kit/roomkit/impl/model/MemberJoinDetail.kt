/*
 * Gson-mapped payload pairing a list of room members with one operator member.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class MemberJoinDetail(
    val members: List<RoomMember>,
    @SerializedName("operatorMember")
    val operator: MemberInfo,
)
