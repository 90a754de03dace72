package com.netease.yunxin.kit.roomkit.impl.utils

/** Chatroom tags: a member is tagged with its role, so messages can be sent to a role. */
object RoomUtils {
  fun getChatroomTags(role: String): List<String> = listOf(role)

  /** Members are told about joins and leaves of every tag. */
  fun getChatroomNotifyTags(): String? = null
}
