/*
 * Gson fills operated and operator from the JSON keys "member" and "operatorMember", alongside the
 * properties.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class MemberPropertyUpdateDetail(
    val properties: MemberProperties,
    @SerializedName("member")
    val operated: MemberInfo,
    @SerializedName("operatorMember")
    val operator: MemberInfo
)
