/*
 * Serves the Flutter message-channel API on Android by forwarding each call to the room kit's
 * message channel service and answering through the Pigeon Result. Attaching to the engine
 * registers this object as the API handler, creates the event sink that MessageServiceListener
 * reads and subscribes that listener. Detaching undoes all three steps. Session types arrive from
 * Dart as Long codes and are mapped to the kit's enum by fromSessionTypeEnum before each service
 * call.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.CustomSessionMessageResponse
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.GetMessagesHistoryParamRequest
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.InjectedAuthorization
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.MessageEventSink
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.MessageServiceApi
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.Result
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SimpleResponse
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.model.NEMessageSearchOrder
import com.netease.yunxin.kit.roomkit.api.model.NERoomGetSessionMessagesHistoryParam
import com.netease.yunxin.kit.roomkit.api.model.NERoomSessionTypeEnum
import com.netease.yunxin.kit.roomkit.api.service.NEInjectedAuthorization
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelService
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** MessageService */
class MessageServicePlatform : MessageServiceApi, IPlatform {
    /** messageEventSink */
    var messageEventSink: MessageEventSink? = null

    /**
     * Looked up from the room kit once, on first use, and reused afterwards.
     */
    private val messageService by lazy {
        NERoomKit.instance.getService(NEMessageChannelService::class.java)
    }

    /**
     * A single instance is kept so that the listener removed on detach is the same object that was
     * added on attach.
     */
    private val messageListener by lazy {
        MessageServiceListener(this)
    }

    override fun clearUnreadCount(sessionId: String, sessionType: Long, result: Result<SimpleResponse>) {
        messageService.clearUnreadCount(sessionId, fromSessionTypeEnum(sessionType), simpleCallback(result))
    }

    /**
     * The callback's third value is ignored; only the code and message reach Dart, through
     * consequence.
     */
    override fun deleteAllSessionMessage(sessionId: String, sessionType: Long, result: Result<SimpleResponse>) {
        messageService.deleteAllSessionMessage(
            sessionId,
            fromSessionTypeEnum(sessionType)
        ) { code, msg, _ ->
            result.success(consequence(code, msg))
        }
    }

    override fun deleteSessionMessage(
        sessionId: String,
        sessionType: Long,
        messageIdList: List<String>,
        result: Result<SimpleResponse>
    ) {
        messageService.deleteSessionMessage(
            sessionId,
            fromSessionTypeEnum(sessionType),
            messageIdList
        ) { code, msg, _ ->
            result.success(consequence(code, msg))
        }
    }


    /**
     * If the service returns null data, Dart receives a null response and the code and message are
     * not passed on. Otherwise every message is mapped into the response list.
     */
    override fun queryUnreadMessageList(
        sessionId: String,
        sessionType: Long,
        result: Result<CustomSessionMessageResponse>
    ) {
        messageService.queryUnreadMessageList(
            sessionId,
            fromSessionTypeEnum(sessionType)
        ) { code, msg, data ->
            result.success(data?.let {
                CustomSessionMessageResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setSessionMessages(data.map { message ->
                        mapToRoomCustomSessionMessage(message)
                    })
                    .build()
            })
        }
    }

    override fun sendCustomMessage(
        roomUuid: String?,
        userUuid: String,
        commandId: Long,
        data: String,
        injectedAuthorization: InjectedAuthorization?,
        result: Result<SimpleResponse>
    ) {
        messageService.sendCustomMessage(
            roomUuid,
            userUuid,
            commandId.toInt(),
            data,
            injectedAuthorization?.let {
                // Authorization is built only when Dart supplies one; otherwise null is passed to
                // the service.
                NEInjectedAuthorization(it.appKey, it.user, it.token)
            },
            simpleCallback(result)
        )
    }

    override fun getSessionMessagesHistory(
        request: GetMessagesHistoryParamRequest,
        result: Result<CustomSessionMessageResponse>
    ) {
        // A missing sessionType becomes -1, which maps to None. A missing limit stays null.
        messageService.getSessionMessagesHistory(
            NERoomGetSessionMessagesHistoryParam(
                request.sessionId,
                fromSessionTypeEnum(request.sessionType ?: -1),
                request.fromTime,
                request.toTime,
                request.limit?.toInt(),
                when (request.order) {
                    // Order 1 selects BACKWARD; 0, null or any other value falls back to FORWARD.
                    1L -> NEMessageSearchOrder.BACKWARD
                    else -> NEMessageSearchOrder.FORWARD
                }
            )
        ) { code, msg, data ->
            result.success(data?.let {
                CustomSessionMessageResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setSessionMessages(data.map { message ->
                        mapToRoomCustomSessionMessage(message)
                    })
                    .build()
            })
        }
    }

    /**
     * The sink is created before the listener is added, so a callback that arrives right after
     * subscribing already has a sink to send on.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MessageServiceApi.setup(binding.binaryMessenger, this)
        messageEventSink = MessageEventSink(binding.binaryMessenger)
        messageService.addMessageChannelListener(messageListener)
    }

    /**
     * The sink is cleared first. A callback delivered before the listener is removed then finds
     * null and is dropped instead of being sent to a detached messenger.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        messageEventSink = null
        MessageServiceApi.setup(binding.binaryMessenger, null)
        messageService.removeMessageChannelListener(messageListener)
    }

    /**
     * Only 0 maps to P2P. Both -1 and every other code (for example 5) map to None.
     */
    private fun fromSessionTypeEnum(sessionType: Long): NERoomSessionTypeEnum {
        return when (sessionType) {
            -1L -> NERoomSessionTypeEnum.None
            0L -> NERoomSessionTypeEnum.P2P
            else -> NERoomSessionTypeEnum.None
        }
    }
}
