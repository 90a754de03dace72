/*
 * Pairs a leave reason type with the device that left.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class MemberLeaveReason(
    val type: String,
    /**
     * 设备id
     */
    val deviceId: String
)
