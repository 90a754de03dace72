/*
 * Like MemberJoinDetail, but its members are MemberLeaveInfo entries; JSON "operatorMember" maps
 * to operator.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class MemberLeaveDetail(
    val members: List<MemberLeaveInfo>,
    @SerializedName("operatorMember")
    val operator: MemberInfo,
)
