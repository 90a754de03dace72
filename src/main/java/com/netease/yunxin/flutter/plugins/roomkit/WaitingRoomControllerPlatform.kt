/*
 * Bridges Dart calls for the waiting-room controller to the native room kit. Each override looks
 * up the room context by roomUuid, calls the matching method on that room's waiting room
 * controller, and reports the outcome through the Pigeon result. Handlers are registered on the
 * engine's binary messenger at attach and cleared at detach, so calls arrive only between those
 * two events. No state is kept apart from the lazily fetched room service, and every call looks
 * the room up again. When the room or its controller is absent, the result still gets success,
 * carrying an error response rather than a thrown failure.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.Result
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RoomManager
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SimpleResponse
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.WaitingRoomControllerApi
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.WaitingRoomGetManagerListResult
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.WaitingRoomGetMemberListResult
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomMember

import io.flutter.embedding.engine.plugins.FlutterPlugin

class WaitingRoomControllerPlatform : WaitingRoomControllerApi, IPlatform {
    /**
     * Fetched on first use rather than at construction, so creating this object does not touch
     * NERoomKit; later calls reuse the same service.
     */
    private val roomService: NERoomService by lazy { NERoomKit.getInstance().getRoomService() }
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Registers this object as the handler for every waiting-room controller channel on the
        // engine's messenger.
        WaitingRoomControllerApi.setup(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null unregisters the handlers, so the messenger stops routing calls to this
        // instance after detach.
        WaitingRoomControllerApi.setup(binding.binaryMessenger, null)
    }

    override fun admitMember(
        roomUuid: String,
        userUuid: String,
        autoAdmit: Boolean,
        result: Result<SimpleResponse>,
    ) {
        // A missing room context or waiting room controller makes the safe-call chain null, and
        // the elvis branch then answers with roomContextNotFound. Most methods below repeat this
        // pattern. Otherwise the reply comes later through the callback that simpleCallback builds
        // from result.
        roomService.getRoomContext(roomUuid)?.waitingRoomController?.admitMember(
            userUuid,
            autoAdmit,
            simpleCallback(result),
        ) ?: result.success(roomContextNotFound)
    }

    override fun admitAllMembers(roomUuid: String, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.waitingRoomController?.admitAllMembers(
            simpleCallback(result),
        ) ?: result.success(roomContextNotFound)
    }

    override fun putInWaitingRoom(roomUuid: String, userUuid: String, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.waitingRoomController?.putInWaitingRoom(
            userUuid,
            simpleCallback(result),
        ) ?: result.success(roomContextNotFound)
    }

    override fun enableWaitingRoomOnEntry(roomUuid: String, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.waitingRoomController?.enableWaitingRoomOnEntry(
            simpleCallback(result),
        ) ?: result.success(roomContextNotFound)
    }

    override fun changeMemberName(
        roomUuid: String,
        userUuid: String,
        name: String,
        result: Result<SimpleResponse>,
    ) {
        roomService.getRoomContext(roomUuid)?.waitingRoomController?.changeMemberName(
            userUuid,
            name,
            simpleCallback(result),
        ) ?: result.success(roomContextNotFound)
    }

    override fun getMemberList(
        roomUuid: String,
        joinTime: Long,
        size: Long,
        asc: Boolean,
        result: Result<WaitingRoomGetMemberListResult>,
    ) {
        // Pigeon carries Dart ints as Long, so size is narrowed with toInt. Values above the Int
        // range keep only their low 32 bits, while a size of 20 stays 20. The callback widens the
        // kit's Int code to Long and maps each member. A null list becomes an empty members list
        // instead of null. The not-found fallback sends code -1 and sets no members list.
        roomService.getRoomContext(roomUuid)?.waitingRoomController?.getMemberList(
            joinTime,
            size.toInt(),
            asc,
            FlutterResultCallback(result) { code: Int, msg: String?, data: List<NEWaitingRoomMember>? ->
                WaitingRoomGetMemberListResult.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setMembers(data?.map { it.mapToWaitingRoomMember() }?.toList() ?: emptyList())
                    .build()
            },
        ) ?: result.success(
            WaitingRoomGetMemberListResult.Builder()
                .setCode(-1)
                .setMsg("Room context not found")
                .build(),
        )
    }

    override fun disableWaitingRoomOnEntry(
        roomUuid: String,
        admitAll: Boolean,
        result: Result<SimpleResponse>,
    ) {
        // admitAll is passed through unchanged; what it does to members already waiting is decided
        // by the kit.
        roomService.getRoomContext(roomUuid)?.waitingRoomController?.disableWaitingRoomOnEntry(
            admitAll,
            simpleCallback(result),
        ) ?: result.success(roomContextNotFound)
    }

    override fun expelMember(
        roomUuid: String,
        userUuid: String,
        disallowRejoin: Boolean,
        result: Result<SimpleResponse>,
    ) {
        // disallowRejoin is forwarded as given; the reply follows the same simpleCallback path as
        // the other single-response calls.
        roomService.getRoomContext(roomUuid)?.waitingRoomController?.expelMember(
            userUuid,
            disallowRejoin,
            simpleCallback(result),
        ) ?: result.success(roomContextNotFound)
    }

    override fun expelAllMembers(
        roomUuid: String,
        disallowRejoin: Boolean,
        result: Result<SimpleResponse>,
    ) {
        roomService.getRoomContext(roomUuid)?.waitingRoomController?.expelAllMembers(
            disallowRejoin,
            simpleCallback(result),
        ) ?: result.success(roomContextNotFound)
    }

    override fun getWaitingRoomManagerList(
        roomUuid: String,
        result: Result<WaitingRoomGetManagerListResult>,
    ) {
        // This method builds its reply inline in the kit's callback instead of using a helper. It
        // converts code to Long and copies msg as received.
        roomService.getRoomContext(roomUuid)?.waitingRoomController?.getWaitingRoomManagerList { code, msg, data ->
            val managers = mutableListOf<RoomManager>()
            // A null data list leaves managers empty. Dart then still receives success with the
            // kit's code and message and zero managers.
            data?.forEach { manager ->
                managers += RoomManager.Builder()
                    .setUuid(manager.uuid)
                    .setAvatar(manager.avatar)
                    .setName(manager.name)
                    .setRole(manager.role)
                    .build()
            }
            // Called once each time the kit invokes this callback, after all managers have been
            // converted.
            result.success(
                WaitingRoomGetManagerListResult.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setManagers(managers)
                    .build(),
            )
        } ?: result.success(
            WaitingRoomGetManagerListResult.Builder()
                .setCode(-1)
                .setMsg("Room context not found")
                .build(),
        )
    }
}
