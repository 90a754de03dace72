package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.api.model.NEChatroomMember
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption

/**
 * The room's chat controller: the room's chatroom and the waiting room's. Messages are sent to all
 * members of a chatroom or to the given users in it; an empty user list means all.
 */
interface NERoomChatController {
  val isSupported: Boolean

  fun joinChatroom(chatroomType: NEChatroomType, callback: NECallback<Unit>?)

  fun leaveChatroom(
    chatroomType: NEChatroomType = NEChatroomType.COMMON,
    callback: NECallback<Unit>? = null
  )

  fun sendBroadcastTextMessage(
    message: String,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?
  )

  fun sendDirectTextMessage(
    userUuid: String,
    message: String,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?
  )

  fun sendGroupTextMessage(
    userUuids: List<String>,
    message: String,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?
  )

  /** Uploads the image and sends it; the room listeners hear the upload's progress. */
  fun sendImageMessage(
    messageUuid: String,
    imagePath: String,
    userUuids: List<String>,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?
  )

  fun sendFileMessage(
    messageUuid: String,
    filePath: String,
    userUuids: List<String>,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?
  )

  /** Downloads a file or image message's attachment to the message's path. */
  fun downloadAttachment(messageUuid: String, callback: NECallback<Unit>?)

  fun cancelDownloadAttachment(messageUuid: String, callback: NECallback<Unit>?)

  fun fetchChatroomHistoryMessages(
    option: NERoomHistoryMessageSearchOption,
    callback: NECallback<List<NERoomChatMessage>>
  )

  fun recallChatroomMessage(
    messageId: String,
    messageTime: Long,
    chatroomType: NEChatroomType,
    callback: NECallback<Unit>?
  )

  /** Lists members of the chatroom, limit at a time, after the member lastMemberAccount. */
  fun fetchChatroomMembers(
    queryType: NEChatroomMemberQueryType,
    limit: Int,
    chatroomType: NEChatroomType,
    lastMemberAccount: String?,
    callback: NECallback<List<NEChatroomMember>>
  )
}

/** Which chatroom members to list: by the time they entered, oldest first but for GUEST_DESC. */
enum class NEChatroomMemberQueryType {
  NORMAL,
  ONLINE_NORMAL,
  GUEST_DESC,
  GUEST_ASC,
}
