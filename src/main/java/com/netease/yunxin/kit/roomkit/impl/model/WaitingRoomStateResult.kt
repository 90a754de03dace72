package com.netease.yunxin.kit.roomkit.impl.model

/** The caller's place in a room (1 waiting, 2 admitted, 3 in the room) and how many wait. */
data class WaitingRoomStateResult(val status: Int, val memberCount: Int)
