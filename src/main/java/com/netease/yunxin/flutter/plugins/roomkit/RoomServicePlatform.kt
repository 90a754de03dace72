/*
 * Connects the Flutter side's room-service channel to the native room kit. Each incoming Pigeon
 * call is turned into native params and options and forwarded to the lazily fetched room service.
 * The native callback is then turned back into a Pigeon response and passed to the caller's
 * result. Event sinks are created in onAttachedToEngine and cleared in onDetachedFromEngine. The
 * join and preview callbacks hand whatever sinks exist at that moment to new per-room listeners,
 * so rooms joined while attached are the ones whose events can reach Dart.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.model.NEMessageSearchOrder
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEInjectedAuthorization
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NESeatInitParams
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption
import io.flutter.embedding.engine.plugins.FlutterPlugin

class RoomServicePlatform : Pigeon.RoomServiceApi, IPlatform {
    /**
     * Fetched on first use rather than at construction, and the same service is reused by every
     * call after that.
     */
    private val roomService by lazy {
        NERoomKit.getInstance().getRoomService()
    }

    /**
     * These fields are null before attach and after detach. A listener built during that time is
     * given null, except the waiting-room listener, which is not added at all.
     */
    private var roomEventSink: Pigeon.RoomEventSink? = null
    private var roomRtcStatsSink: Pigeon.RoomStatsSink? = null
    private var previewRoomEventSink: Pigeon.PreviewRoomEventSink? = null
    private var seatEventSink: Pigeon.SeatEventSink? = null
    private var waitingRoomEventSink: Pigeon.WaitingRoomEventSink? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Registering this object as the handler routes incoming channel messages to the overrides
        // below, and every sink is bound to the same messenger.
        Pigeon.RoomServiceApi.setup(binding.binaryMessenger, this)
        roomEventSink = Pigeon.RoomEventSink(binding.binaryMessenger)
        roomRtcStatsSink = Pigeon.RoomStatsSink(binding.binaryMessenger)
        previewRoomEventSink = Pigeon.PreviewRoomEventSink(binding.binaryMessenger)
        seatEventSink = Pigeon.SeatEventSink(binding.binaryMessenger)
        waitingRoomEventSink = Pigeon.WaitingRoomEventSink(binding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null unregisters the handler. Listeners already added to rooms keep the sink
        // values they were given, because nulling these fields only changes the fields.
        Pigeon.RoomServiceApi.setup(binding.binaryMessenger, null)
        roomEventSink = null
        roomRtcStatsSink = null
        previewRoomEventSink = null
        seatEventSink = null
        waitingRoomEventSink = null
    }

    override fun createRoom(
        params: Pigeon.CreateRoomParams,
        options: Pigeon.CreateRoomOptions,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // The Long fields are narrowed with toInt, which keeps the low 32 bits, so 4294967297
        // would arrive as 1. A missing initialProperties becomes an empty map.
        roomService.createRoom(
            NECreateRoomParams(
                roomUuid = params.roomUuid,
                roomName = params.roomName,
                templateId = params.templateId.toInt(),
                maxMembers = params.maxMembers.toInt(),
                password = params.password,
                initialProperties = params.initialProperties ?: emptyMap(),
                seatInitParams = params.seatInitParams?.let {
                    // Built only when Dart sent seat settings, otherwise null is passed. The
                    // arguments are positional: seat count, request approval mode, then invitation
                    // confirm mode.
                    NESeatInitParams(
                        it.seatCount.toInt(),
                        it.seatRequestApprovalMode.toInt(),
                        it.seatInvitationConfirmMode.toInt()
                    )
                }
            ),
            NECreateRoomOptions(
                options.enableRecord,
                options.enableLive,
                options.enableRtc,
                options.enableChatroom,
                options.enableWhiteboard,
                options.enableWaitingRoom
            ),
            result.simpleCallback()
        )
    }

    override fun joinRoom(
        params: Pigeon.JoinRoomParams,
        options: Pigeon.JoinRoomOptions,
        result: Pigeon.Result<Pigeon.JoinRoomResponse>
    ) {
        // Both join entry points share handleJoinRoom and differ only in the isInvite flag it sets
        // on the native params.
        handleJoinRoom(params, options, result, isInvite = false)
    }

    override fun joinRoomByInvite(
        params: Pigeon.JoinRoomParams,
        options: Pigeon.JoinRoomOptions,
        result: Pigeon.Result<Pigeon.JoinRoomResponse>
    ) {
        handleJoinRoom(params, options, result, isInvite = true)
    }

    override fun cancelJoinRoom(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        // The native cancel returns at once rather than through a callback. Its value goes through
        // consequence() and is answered immediately.
        result.success(roomService.cancelJoinRoom(roomUuid).consequence())
    }

    override fun previewRoom(
        params: Pigeon.PreviewRoomParams,
        options: Pigeon.PreviewRoomOptions,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.previewRoom(
            NEPreviewRoomParams(),
            NEPreviewRoomOptions(),
            FlutterResultCallback(result) { code: Int, msg: String?, previewRoomContext: NEPreviewRoomContext? ->
                if (code == 0 && previewRoomContext != null) {
                    // A preview listener is attached only when the code is 0 and a context came
                    // back. Other outcomes return just the code and msg.
                    previewRoomContext.addPreviewRoomListener(
                        PreviewRoomListenerPlatform(previewRoomEventSink)
                    )
                }
                // The response is built for every outcome, and this lambda's value is what
                // FlutterResultCallback receives.
                Pigeon.SimpleResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .build()
            }
        )
    }

    override fun getRoomCloudRecordList(
        roomArchiveId: String,
        result: Pigeon.Result<Pigeon.RecordListResponse>
    ) {
        // When data is null the record list is left null, while code and msg are still reported.
        roomService.getRoomCloudRecordList(roomArchiveId) { code, msg, data ->
            result.success(
                Pigeon.RecordListResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setRecordList(data?.map { mapToRecord(it) })
                    .build()
            )
        }
    }

    override fun fetchChatroomHistoryMessages(
        roomArchiveId: String,
        option: Pigeon.ChatroomHistoryMessageSearchOption,
        result: Pigeon.Result<Pigeon.ChatRoomMessagesResponse>
    ) {
        roomService.fetchChatroomHistoryMessages(
            roomArchiveId,
            NERoomHistoryMessageSearchOption(
                startTime = option.startTime,
                limit = option.limit.toInt(),
                order = when (option.order) {
                    // Only an order of 1 selects BACKWARD. Every other value, such as 0 or 2,
                    // falls through to FORWARD.
                    1L -> NEMessageSearchOrder.BACKWARD
                    else -> NEMessageSearchOrder.FORWARD
                },
                chatroomType = when (option.chatroomType) {
                    // In the same way, only a chatroomType of 1 means the waiting room, and any
                    // other value searches the common chatroom.
                    1L -> NEChatroomType.WAITING_ROOM
                    else -> NEChatroomType.COMMON
                }
            )
        ) { code, msg, data ->
            result.success(
                // A failure carries its code and msg with a null message list.
                Pigeon.ChatRoomMessagesResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setMessages(data?.map { mapToRoomMessage(it) })
                    .build()
            )
        }
    }

    override fun downloadAttachment(
        messageUuid: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // Whatever the download callback returns as its third value is discarded, so Dart learns
        // only the code and msg.
        roomService.downloadAttachment(messageUuid) { code, msg, _ ->
            result.success(
                Pigeon.SimpleResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .build()
            )

        }
    }

    override fun rejectInvite(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        // Same pattern: the callback's data argument is ignored, and only code and msg are
        // returned.
        roomService.rejectInvite(roomUuid) { code, msg, _ ->
            result.success(
                Pigeon.SimpleResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .build()
            )

        }
    }

    /**
     * Shared by joinRoom and joinRoomByInvite. It maps the Dart params, joins, and on success
     * wires every available sink to the new room before building the response with a snapshot.
     */
    private fun handleJoinRoom(
        params: Pigeon.JoinRoomParams,
        options: Pigeon.JoinRoomOptions,
        result: Pigeon.Result<Pigeon.JoinRoomResponse>,
        isInvite: Boolean
    ) {
        roomService.joinRoom(
            NEJoinRoomParams(
                roomUuid = params.roomUuid,
                userName = params.userName,
                avatar = params.avatar,
                role = params.role,
                password = params.password,
                initialProperties = params.initialProperties ?: emptyMap(),
                injectedAuthorization = params.injectedAuthorization?.let {
                    NEInjectedAuthorization(
                        appKey = it.appKey,
                        user = it.user,
                        token = it.token
                    )
                }
            ).also {
                // These two properties are not constructor arguments, so they are assigned on the
                // built params before the join call.
                it.agentMode = params.agentMode
                it.isInvite = isInvite
            },
            NEJoinRoomOptions().also {
                // Options start from defaults, and only these two flags are copied from Dart.
                it.enableMyAudioDeviceOnJoinRtc = options.enableMyAudioDeviceOnJoinRtc
                it.autoSubscribeAudio = options.autoSubscribeAudio
            },
            FlutterResultCallback(result) { code: Int, msg: String?, roomContext: NERoomContext? ->
                if (code == 0 && roomContext != null) {
                    roomContext.addRoomListener(
                        RoomListenerPlatform(
                            roomContext.roomUuid,
                            roomEventSink
                        )
                    )
                    roomContext.addRtcStatsListener(
                        RoomRtcStatsListenerPlatform(
                            roomContext.roomUuid,
                            roomRtcStatsSink
                        )
                    )

                    roomContext.seatController.addSeatListener(
                        SeatListenerPlatform(
                            seatEventSink
                        )
                    )

                    // Unlike the other listeners, this one is skipped entirely when its sink is
                    // null, so waiting-room events of a room joined while detached are never
                    // forwarded.
                    waitingRoomEventSink?.let {
                        roomContext.waitingRoomController.addListener(
                            WaitingRoomListenerPlatform(roomContext.roomUuid, it)
                        )
                    }
                }
                // The snapshot is null whenever no context was returned, for example on a failed
                // join. On success it carries the mapped room state alongside code 0.
                Pigeon.JoinRoomResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setSnapshot(roomContext?.mapToRoomSnapshot())
                    .build()
            }
        )
    }

}
