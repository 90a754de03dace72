/*
 * Carries a sequenced room property-update event whose JSON "data" field is deserialized into
 * detail.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

internal data class RoomPropertyUpdateEvent(
    override val appKey: String?,
    override val sequence: Int,
    override val snapshot: String?,
    override val roomUuid: String,
    override val cmd: Int,
    @SerializedName("data") val detail: RoomPropertyUpdateDetail
) : SequenceRoomEvent {
    /**
     * Null when detail carries no operator.
     */
    val operatorUuid: String?
        get() = detail.operator?.userUuid
}
