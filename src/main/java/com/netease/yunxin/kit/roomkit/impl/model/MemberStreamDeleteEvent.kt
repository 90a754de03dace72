/*
 * Room event about a member's stream deletion. Gson reads the JSON "data" object into detail, and
 * SequenceRoomEvent supplies the sequence fields.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class MemberStreamDeleteEvent(
    override val appKey: String?,
    override val sequence: Int,
    override val snapshot: String?,
    override val roomUuid: String,
    override val cmd: Int,
    @SerializedName("data")
    val detail: StreamDeleteDetail
) : SequenceRoomEvent
