/*
 * Sequenced room event whose JSON "data" field deserializes into renewData, with an optional
 * timestamp.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

internal data class RoomRemainingSecondsRenewEvent(
    override val appKey: String?,
    override val sequence: Int,
    override val snapshot: String?,
    override val roomUuid: String,
    override val cmd: Int,
    val timestamp: Long?,
    @SerializedName("data") val renewData: RenewData
) : SequenceRoomEvent
