/*
 * Holds one chat file message as an immutable value implementing NERoomChatFileMessage, with every
 * field passed in through the constructor. The message type is always FILE, whatever else is
 * supplied.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NERoomChatFileMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessageType
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType

internal data class RoomFileMessages(
    override val messageUuid: String,
    override val fromUserUuid: String,
    override val fromNick: String,
    override val fromAvatar: String?,
    override val toUserUuidList: List<String>?,
    override val time: Long,
    override val displayName: String?,
    override val extension: String?,
    override val md5: String?,
    override val url: String,
    override val size: Long,
    override val thumbPath: String?,
    override val path: String?,
    override val chatroomType: NEChatroomType
) : NERoomChatFileMessage {
    /**
     * This is declared in the body rather than the constructor, so callers cannot set another
     * type. It is also left out of the generated equals, hashCode, toString and copy.
     */
    override val messageType: NERoomChatMessageType = NERoomChatMessageType.FILE
}
