/*
 * Room event about one member's SIP invite state. Gson reads the JSON "data" object into detail,
 * and the shared sequence fields come from SequenceRoomEvent.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class MemberSIPInviteStateChangeEvent(
    override val appKey: String?,
    override val sequence: Int,
    override val snapshot: String?,
    override val roomUuid: String,
    override val cmd: Int,
    @SerializedName("data")
    val detail: SIPInviteStateChangeData
) : SequenceRoomEvent
