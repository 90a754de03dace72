/*
 * Sequenced room event that Gson builds from JSON, taking its name change payload from the "data"
 * field into detail.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class MemberNameChangeEvent(
    override val appKey: String?,
    override val sequence: Int,
    override val snapshot: String?,
    override val roomUuid: String,
    override val cmd: Int,
    @SerializedName("data")
    val detail: MemberNameChangeDetail
) : SequenceRoomEvent
