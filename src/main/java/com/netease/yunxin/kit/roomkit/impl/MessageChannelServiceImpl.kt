/*
 * Carries custom messages between users over IM and manages session messages through
 * NimRepository. On construction it starts a coroutine that collects IMRepository's custom
 * messages for as long as this runner's scope lives. Each received event becomes three listener
 * notifications built from the same event. The send and session calls each log, launch a coroutine
 * and hand the repository's NEResult to the caller's callback. The two delete calls also notify
 * listeners.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.model.NERoomGetSessionMessagesHistoryParam
import com.netease.yunxin.kit.roomkit.api.model.NERoomSessionTypeEnum
import com.netease.yunxin.kit.roomkit.api.service.NEInjectedAuthorization
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelListener
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelService
import com.netease.yunxin.kit.roomkit.api.service.NERoomCustomMessage
import com.netease.yunxin.kit.roomkit.api.service.NERoomRecentSession
import com.netease.yunxin.kit.roomkit.api.service.NERoomSessionMessage
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.model.CustomMessageEvent
import com.netease.yunxin.kit.roomkit.impl.model.castUnit
import com.netease.yunxin.kit.roomkit.impl.repository.NimRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.flow.collect

/**
 * Sends and receives custom messages between users. A received one is a pass-through message, a
 * new message of the session with its sender, and a change of that session.
 */
internal class MessageChannelServiceImpl(private val authorizationProvider: AuthorizationProvider) :
  CoroutineRunner(), NEMessageChannelService {
  private val listeners = ListenerRegistry<NEMessageChannelListener>()

  /**
   * Looked up on every access instead of held, so each call uses whatever repository
   * RepositoryCenter gives for this authorization provider at that moment.
   */
  private val repository: NimRepository
    get() = RepositoryCenter.ofRepo(NimRepository::class.java, authorizationProvider)

  init {
    // collect suspends for as long as the flow emits, so this coroutine stays busy until the
    // runner's scope is cancelled.
    launch {
      RepositoryCenter.ofRepo(IMRepository::class.java).getCustomMessages().collect { onCustomMessage(it) }
    }
  }

  private fun onCustomMessage(event: CustomMessageEvent) {
    // Every received custom message is treated as a P2P session message, with the sender's uuid as
    // the session id.
    val session = NERoomSessionMessage(
      event.senderUuid, event.messageId, NERoomSessionTypeEnum.P2P, event.data, event.time
    )
    // The sender's uuid serves as both session id and sender, and this message becomes the
    // session's last message, with the event's own unread count.
    val recent = NERoomRecentSession(
      event.senderUuid, NERoomSessionTypeEnum.P2P, event.senderUuid, event.unreadCount, event.messageId,
      event.senderNick, event.data, event.time
    )
    // Each listener gets all three callbacks in one pass, in this order.
    listeners.notifyListeners {
      onCustomMessageReceived(NERoomCustomMessage(event.roomUuid, event.senderUuid, event.cmd, event.data))
      onSessionMessageReceived(session)
      onSessionMessageRecentChanged(listOf(recent))
    }
  }

  /** An injected user's repository is made for this call only. */
  override fun sendCustomMessage(
    roomUuid: String?,
    userUuid: String,
    commandId: Int,
    data: String,
    injectedAuthorization: NEInjectedAuthorization?,
    callback: NECallback<Unit>?
  ) {
    RoomLog.api(TAG, "sendCustomMessage: $roomUuid $userUuid $commandId")
    launch(callback) {
      // With injected authorization, the message goes out under the injected credentials; the
      // shared repository keeps the logged-in user's.
      val sender = injectedAuthorization?.let { NimRepository(InjectedAuthorizationProvider(it)) } ?: repository
      sender.sendCustomMessage(roomUuid, userUuid, commandId, data)
    }
  }

  override fun clearUnreadCount(
    sessionId: String,
    sessionType: NERoomSessionTypeEnum,
    callback: NECallback<Unit>?
  ) {
    RoomLog.api(TAG, "clearUnreadCount: $sessionId $sessionType")
    // sessionType.value is what reaches the repository, not the enum itself.
    launch(callback) { repository.clearUnreadCount(sessionId, sessionType.value) }
  }

  override fun queryUnreadMessageList(
    sessionId: String,
    sessionType: NERoomSessionTypeEnum,
    callback: NECallback<List<NERoomSessionMessage>>
  ) {
    RoomLog.api(TAG, "queryUnreadMessageList: $sessionId $sessionType")
    launch(callback) { repository.queryUnreadMessageList(sessionId, sessionType.value) }
  }

  override fun deleteSessionMessage(
    sessionId: String,
    sessionType: NERoomSessionTypeEnum,
    messageIdList: List<String>,
    callback: NECallback<Unit>?
  ) {
    RoomLog.api(TAG, "deleteSessionMessage: $sessionId $sessionType $messageIdList")
    launch(callback) {
      // Each item of the result's data is announced through onSessionMessageDeleted, and null data
      // announces nothing; the callback only sees success or failure, through castUnit.
      repository.deleteSessionMessage(sessionId, sessionType.value, messageIdList).also { result ->
        result.data?.forEach { listeners.notifyListeners { onSessionMessageDeleted(it) } }
      }.castUnit()
    }
  }

  override fun deleteAllSessionMessage(
    sessionId: String,
    sessionType: NERoomSessionTypeEnum,
    callback: NECallback<Unit>?
  ) {
    RoomLog.api(TAG, "deleteAllSessionMessage: $sessionId $sessionType")
    launch(callback) {
      // Listeners hear of the deletion only when it succeeded; the result goes to the callback
      // unchanged.
      repository.deleteAllSessionMessage(sessionId, sessionType.value).also {
        if (it.isSuccess()) listeners.notifyListeners { onSessionMessageAllDeleted(sessionId, sessionType) }
      }
    }
  }

  override fun getSessionMessagesHistory(
    param: NERoomGetSessionMessagesHistoryParam,
    callback: NECallback<List<NERoomSessionMessage>>
  ) {
    RoomLog.api(TAG, "getSessionMessagesHistory: $param")
    launch(callback) { repository.getSessionMessagesHistory(param) }
  }

  override fun addMessageChannelListener(listener: NEMessageChannelListener) {
    listeners.addListener(listener)
  }

  override fun removeMessageChannelListener(listener: NEMessageChannelListener) {
    listeners.removeListener(listener)
  }

  companion object {
    private const val TAG = "MessageChannel"
  }
}
