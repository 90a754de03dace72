/*
 * Gson maps the JSON key "data" onto roomEvent, alongside an Int type.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class ChatroomChannelRoomEvent(
    val type: Int,
    @SerializedName("data")
    val roomEvent: RoomEvent
)
