package com.netease.yunxin.kit.roomkit.api.service

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.model.NERoomGetSessionMessagesHistoryParam
import com.netease.yunxin.kit.roomkit.api.model.NERoomSessionTypeEnum

/**
 * Custom messages between users, in a room or not. Each one is kept in the receiver's session with
 * the sender (the session id is the other user's uuid), unread until cleared.
 */
interface NEMessageChannelService : NEBaseService {
  /** Sends as the injected user when one is given, else as the logged-in user. */
  fun sendCustomMessage(
    roomUuid: String?,
    userUuid: String,
    commandId: Int,
    data: String,
    injectedAuthorization: NEInjectedAuthorization?,
    callback: NECallback<Unit>?
  )

  fun clearUnreadCount(sessionId: String, sessionType: NERoomSessionTypeEnum, callback: NECallback<Unit>?)

  fun queryUnreadMessageList(
    sessionId: String,
    sessionType: NERoomSessionTypeEnum,
    callback: NECallback<List<NERoomSessionMessage>>
  )

  /** Deletes the messages with the given ids; the listeners hear each one deleted. */
  fun deleteSessionMessage(
    sessionId: String,
    sessionType: NERoomSessionTypeEnum,
    messageIdList: List<String>,
    callback: NECallback<Unit>?
  )

  fun deleteAllSessionMessage(
    sessionId: String,
    sessionType: NERoomSessionTypeEnum,
    callback: NECallback<Unit>?
  )

  fun getSessionMessagesHistory(
    param: NERoomGetSessionMessagesHistoryParam,
    callback: NECallback<List<NERoomSessionMessage>>
  )

  fun addMessageChannelListener(listener: NEMessageChannelListener)

  fun removeMessageChannelListener(listener: NEMessageChannelListener)
}

interface NEMessageChannelListener {
  fun onCustomMessageReceived(message: NERoomCustomMessage)

  fun onSessionMessageReceived(message: NERoomSessionMessage?)

  fun onSessionMessageRecentChanged(messages: List<NERoomRecentSession>?)

  fun onSessionMessageDeleted(message: NERoomSessionMessage?)

  fun onSessionMessageAllDeleted(sessionId: String, sessionType: NERoomSessionTypeEnum)
}

/** A custom message as it arrives: roomUuid is null for one sent outside a room. */
data class NERoomCustomMessage(
  val roomUuid: String?,
  val senderUuid: String,
  val commandId: Int,
  val data: String,
)

/** A custom message as its session keeps it. */
data class NERoomSessionMessage(
  val sessionId: String,
  val messageId: String,
  val sessionType: NERoomSessionTypeEnum,
  val data: String?,
  val time: Long,
)

/** A session's newest message and how many of its messages are unread. */
data class NERoomRecentSession(
  val sessionId: String,
  val sessionType: NERoomSessionTypeEnum?,
  val fromAccount: String,
  val unreadCount: Int,
  val recentMessageId: String,
  val fromNick: String?,
  val content: String?,
  val time: Long,
)
