/*
 * Describes a sequenced room event that announces a new maximum member count. Gson reads its
 * payload from the JSON "data" key into detail.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class RoomMaxMembersChangeEvent(
    override val appKey: String?,
    override val sequence: Int,
    override val snapshot: String?,
    override val roomUuid: String,
    override val cmd: Int,
    @SerializedName("data")
    val detail: RoomMaxMembersChangeDetail,
) : SequenceRoomEvent
