/*
 * Immutable custom chat message whose type is always CUSTOM, holding the sender, an optional
 * recipient list, the raw attachment string, the time and the chatroom type.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NERoomChatCustomMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessageType
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType

internal data class RoomCustomMessages(
    override val messageUuid: String,
    override val fromUserUuid: String,
    override val fromNick: String,
    override val fromAvatar: String?,
    override val toUserUuidList: List<String>?,
    override val attachStr: String,
    override val time: Long,
    override val chatroomType: NEChatroomType,
) : NERoomChatCustomMessage {
    /**
     * Declared in the body rather than the constructor, so the generated equals, hashCode and copy
     * ignore it.
     */
    override val messageType: NERoomChatMessageType = NERoomChatMessageType.CUSTOM
}
