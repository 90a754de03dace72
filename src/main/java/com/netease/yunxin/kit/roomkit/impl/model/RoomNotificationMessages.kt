/*
 * Implements the chat notification message interface as a plain immutable value built from the
 * notification's fields.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NERoomChatEventType
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessageType
import com.netease.yunxin.kit.roomkit.api.NERoomChatNotificationMessage
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType

/**
 * Equality and hashCode cover all eleven constructor values, so two instances with the same
 * messageUuid but any other differing field are unequal.
 */
data class RoomNotificationMessages(
    override val messageUuid: String,
    override val fromUserUuid: String,
    override val fromNick: String,
    override val fromAvatar: String?,
    override val toUserUuidList: List<String>?,
    override val time: Long,
    override val eventType: NERoomChatEventType,
    override val operateBy: NERoomMember?,
    override val members: List<NERoomMember>?,
    override val recalledMessageId: String?,
    override val chatroomType: NEChatroomType
) : NERoomChatNotificationMessage {
    /**
     * Declared in the body, so it is the same for every instance and is left out of equals,
     * hashCode, toString and copy.
     */
    override val messageType: NERoomChatMessageType = NERoomChatMessageType.NOTIFACATION
}
