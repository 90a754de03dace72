/*
 * Holds one chat image message as an immutable value implementing NERoomChatImageMessage. It
 * carries sender, recipient, timing, file and thumbnail fields plus pixel width and height, all
 * passed in through the constructor, and its type is always IMAGE.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NERoomChatImageMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessageType
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType

internal data class RoomImageMessages(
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
    override val width: Int,
    override val height: Int,
    override val chatroomType: NEChatroomType
) : NERoomChatImageMessage {
    /**
     * Because this is a body property, two instances with equal constructor fields are equal.
     * Copies made with copy always keep IMAGE, since callers have no way to override it.
     */
    override val messageType: NERoomChatMessageType = NERoomChatMessageType.IMAGE
}
