/*
 * Read-only chat message types: a common base with sender, recipients, time, chatroom and message
 * type, extended by text, file, image, custom and notification kinds.
 */
package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType

interface NERoomChatMessage {
  val messageUuid: String
  val fromUserUuid: String
  val fromNick: String
  val fromAvatar: String?
  val toUserUuidList: List<String>?
  val time: Long
  val chatroomType: NEChatroomType
  val messageType: NERoomChatMessageType
}

interface NERoomChatTextMessage : NERoomChatMessage {
  val text: String
}

interface NERoomChatFileMessage : NERoomChatMessage {
  val displayName: String?
  val extension: String?
  val md5: String?
  val url: String
  val size: Long
  val thumbPath: String?
  val path: String?
}

/**
 * An image is a file message too, so it has the url, size and paths plus width and height.
 */
interface NERoomChatImageMessage : NERoomChatFileMessage {
  val width: Int
  val height: Int
}

/**
 * attachStr carries the custom payload as text.
 */
interface NERoomChatCustomMessage : NERoomChatMessage {
  val attachStr: String
}

interface NERoomChatNotificationMessage : NERoomChatMessage {
  val eventType: NERoomChatEventType
  val operateBy: NERoomMember?
  val members: List<NERoomMember>?
  val recalledMessageId: String?
}
