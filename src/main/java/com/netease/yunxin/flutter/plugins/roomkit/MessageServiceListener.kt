/*
 * Turns room-kit message channel callbacks into Flutter events. Each override copies the incoming
 * native message into a Pigeon builder object and pushes it through the owning platform's
 * messageEventSink. The sink is read from MessageServicePlatform on every callback, so events are
 * dropped without error while it is null, before attach or after detach. Replies from the Dart
 * side are ignored by empty callbacks.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.CustomSessionMessage
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.PassThroughMessageEvent
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RecentSession
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RecentSessionChangeMessageItem
import com.netease.yunxin.kit.roomkit.api.model.NERoomSessionTypeEnum
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelListener
import com.netease.yunxin.kit.roomkit.api.service.NERoomCustomMessage
import com.netease.yunxin.kit.roomkit.api.service.NERoomRecentSession
import com.netease.yunxin.kit.roomkit.api.service.NERoomSessionMessage

/** MessageServiceListener */
class MessageServiceListener constructor(private val platform: MessageServicePlatform) :
    NEMessageChannelListener {

    /**
     * Widens commandId from Int to Long for the Pigeon field; the other fields are copied as they
     * are.
     */
    override fun onCustomMessageReceived(message: NERoomCustomMessage) {
        platform.messageEventSink?.onCustomMessageReceived(
            PassThroughMessageEvent.Builder()
                .setRoomUuid(message.roomUuid)
                .setSenderUuid(message.senderUuid)
                .setCommandId(message.commandId.toLong())
                .setData(message.data)
                .build()
        ) {
            // do nothing
        }
    }

    /**
     * The message may be null, and the event is still sent in that case, with null ids, session
     * type 0, empty data and time 0. The session type is sent as its enum value widened to Long.
     */
    override fun onSessionMessageReceived(message: NERoomSessionMessage?) {
        platform.messageEventSink?.onSessionMessageReceived(
            CustomSessionMessage.Builder()
                .setSessionId(message?.sessionId)
                .setSessionType(message?.sessionType?.value?.toLong() ?: 0L)
                .setMessageId(message?.messageId)
                .setData(message?.data ?: "")
                .setTime(message?.time ?: 0)
                .build()
        ) {
            // do nothing
        }
    }

    override fun onSessionMessageRecentChanged(messages: List<NERoomRecentSession>?) {
        platform.messageEventSink?.onSessionMessageRecentChanged(
            RecentSession.Builder()
                .setRecentSessionMessageList(messages?.map {
                    // Each recent session becomes one item. Unlike the single-message events, a
                    // null session type stays null here, and a null list gives a null message list
                    // rather than an empty one.
                    RecentSessionChangeMessageItem.Builder()
                        .setSessionId(it.sessionId)
                        .setSessionType(it.sessionType?.value?.toLong())
                        .setFromAccount(it.fromAccount)
                        .setUnreadCount(it.unreadCount.toLong())
                        .setRecentMessageId(it.recentMessageId)
                        .setFromNick(it.fromNick)
                        .setContent(it.content)
                        .setTime(it.time)
                        .build()
                })
                .build()
        ) {
            // do nothing
        }
    }

    /**
     * Uses the same payload shape and null defaults as onSessionMessageReceived, so Dart sees
     * deleted messages in the same form as received ones.
     */
    override fun onSessionMessageDeleted(message: NERoomSessionMessage?) {
        platform.messageEventSink?.onSessionMessageDeleted(
            CustomSessionMessage.Builder()
                .setSessionId(message?.sessionId)
                .setSessionType(message?.sessionType?.value?.toLong() ?: 0L)
                .setMessageId(message?.messageId)
                .setData(message?.data ?: "")
                .setTime(message?.time ?: 0)
                .build()
        ) {
            // do nothing
        }
    }

    /**
     * Both arguments are non-null, so the only conversion is widening the enum value to Long.
     */
    override fun onSessionMessageAllDeleted(sessionId: String, sessionType: NERoomSessionTypeEnum) {
        platform.messageEventSink?.onSessionMessageAllDeleted(
            sessionId,
            sessionType.value.toLong()
        ) {
            // do nothing
        }
    }
}
