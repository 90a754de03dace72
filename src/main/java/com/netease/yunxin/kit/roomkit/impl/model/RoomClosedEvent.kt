package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

/** 房间关闭事件。*/
internal data class RoomClosedEvent(override val appKey: String?, override val sequence: Int, override val snapshot: String?, override val roomUuid: String, override val cmd: Int, @SerializedName("data") val detail: RoomClosedDetail) : SequenceRoomEvent
