/*
 * Room-rename event read by Gson, with its payload taken from the JSON key data.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class RoomNameUpdateEvent(
    override val appKey: String?,
    override val sequence: Int,
    override val snapshot: String?,
    override val roomUuid: String,
    override val cmd: Int,
    @SerializedName("data") val detail: RoomNameUpdateDetail,
) : SequenceRoomEvent {
    /**
     * Computed on each read from the nested operator member's userUuid, so it is never stored
     * separately.
     */
    val operatorUuid: String
        get() = detail.operator.userUuid
}
