package com.netease.yunxin.kit.roomkit.impl.model

/**
 * A custom message sent to this user, in a room or not (roomUuid null); cmd is its command id. The
 * receiver's session with the sender keeps it as messageId, with unreadCount unread messages.
 */
data class CustomMessageEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
  val senderUuid: String,
  val senderNick: String?,
  val data: String,
  val messageId: String,
  val time: Long,
  val unreadCount: Int,
) : RoomEvent
