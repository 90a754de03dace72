package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NERoomChatEventType
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.impl.ContextRegistry
import java.io.File

/**
 * A chatroom message as the server sends it. type is text, image, file or notification; body holds
 * the text (msg) or the uploaded attachment. A notification is sent by its operator, e.g. the
 * sender of the recalled message recalledMessageId.
 */
internal data class ChatroomMessage(
  val roomUuid: String,
  val chatroomType: Int,
  val messageUuid: String,
  val type: String,
  val fromUserUuid: String,
  val fromNick: String,
  val fromAvatar: String?,
  val toUserUuidList: List<String>?,
  val time: Long,
  val body: Body?,
  val eventType: NERoomChatEventType?,
  val recalledMessageId: String?,
) {
  /**
   * The message as the API gives it. An attachment's path is where downloadAttachment puts it,
   * unless localPath (the sender's own file) is given.
   */
  fun toRoomChatMessage(operateBy: NERoomMember?, localPath: String? = null): NERoomChatMessage {
    val chatroom = NEChatroomType.values()[chatroomType]
    val path = localPath ?: body?.name?.let { attachmentFile(messageUuid, it).path }
    return when (type) {
      "text" -> RoomTextMessages(
        messageUuid, fromUserUuid, fromNick, fromAvatar, toUserUuidList, body?.msg ?: "", time, chatroom
      )
      "image" -> RoomImageMessages(
        messageUuid, fromUserUuid, fromNick, fromAvatar, toUserUuidList, time, body!!.name, body.ext,
        body.md5, body.url!!, body.size ?: 0, null, path, body.w ?: 0, body.h ?: 0, chatroom
      )
      "file" -> RoomFileMessages(
        messageUuid, fromUserUuid, fromNick, fromAvatar, toUserUuidList, time, body!!.name, body.ext,
        body.md5, body.url!!, body.size ?: 0, null, path, chatroom
      )
      "notification" -> RoomNotificationMessages(
        messageUuid, fromUserUuid, fromNick, fromAvatar, toUserUuidList, time,
        eventType ?: NERoomChatEventType.UNDEFINED, operateBy, null, recalledMessageId, chatroom
      )
      else -> RoomCustomMessages(
        messageUuid, fromUserUuid, fromNick, fromAvatar, toUserUuidList, body?.msg ?: "", time, chatroom
      )
    }
  }

  companion object {
    /** Where a message's attachment is downloaded to. */
    fun attachmentFile(messageUuid: String, name: String): File =
      File(ContextRegistry.context.cacheDir, "roomkit/attachments/$messageUuid/${File(name).name}")
  }
}
