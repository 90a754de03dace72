/*
 * Carries one received chatroom text message as the api's NERoomChatTextMessage, with its sender,
 * optional recipient list, text, time and chatroom type.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NERoomChatMessageType
import com.netease.yunxin.kit.roomkit.api.NERoomChatTextMessage
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType

data class RoomTextMessages
internal constructor(
    override val messageUuid: String,
    override val fromUserUuid: String,
    override val fromNick: String,
    override val fromAvatar: String?,
    override val toUserUuidList: List<String>?,
    override val text: String,
    override val time: Long,
    override val chatroomType: NEChatroomType,
) : NERoomChatTextMessage {
  // Always TEXT, because this class only ever holds text messages.
  override val messageType: NERoomChatMessageType = NERoomChatMessageType.TEXT
}
