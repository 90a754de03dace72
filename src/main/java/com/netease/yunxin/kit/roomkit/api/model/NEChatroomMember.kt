package com.netease.yunxin.kit.roomkit.api.model

/** A member of a chatroom: the user, and the name and avatar it has in the room. */
data class NEChatroomMember(val uuid: String, val nick: String, val avatar: String?)
