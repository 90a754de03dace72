/*
 * Plain RoomEvent with no sequence or snapshot; roomUuid is nullable, and Gson reads "data" into
 * the waiting-room detail.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

class MemberJoinWaitingRoomEvent(
    override val appKey: String?,
    override val roomUuid: String?,
    override val cmd: Int,
    @SerializedName("data")
    val detail: MemberJoinWaitingRoomDetail
) : RoomEvent
