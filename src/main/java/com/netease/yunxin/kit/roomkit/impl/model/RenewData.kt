package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

/** 续期通知。 */
internal data class RenewData(
    val roomArchiveId: String?,
    val remainingSeconds: Long?,
    @SerializedName("operatorMember") val operator: MemberInfo?
)
