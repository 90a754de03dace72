/*
 * Bridges Flutter room-context channel calls to the native room SDK. Each handler looks up the
 * room context for roomUuid from the room service, passes its arguments to the matching context
 * method and hands the Flutter result to a callback that replies later. If no context is found, it
 * replies at once with a fixed not-found response. Handlers receive calls only between
 * onAttachedToEngine, which registers this object on the messenger, and onDetachedFromEngine,
 * which clears it. Failures reach Dart through result.success with a response object, not through
 * result.error.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import io.flutter.embedding.engine.plugins.FlutterPlugin

class RoomContextPlatform : Pigeon.RoomContextApi,
    IPlatform {
    /**
     * Fetched on the first handler call and reused by every later call, so the SDK service lookup
     * happens once per instance.
     */
    private val roomService: NERoomService by lazy {
        NERoomKit.instance.getService(NERoomService::class.java)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Registering this instance routes every RoomContextApi message from Dart to the overrides
        // below.
        Pigeon.RoomContextApi.setup(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null unregisters the handlers, so no further calls reach this instance after
        // detach.
        Pigeon.RoomContextApi.setup(binding.binaryMessenger, null)
    }

    override fun changeMemberRole(
        roomUuid: String,
        userUuid: String,
        role: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // The elvis fallback runs whenever the left side is null, which is the case when
        // getRoomContext finds no context for roomUuid. The SDK call is then skipped and the
        // not-found response is sent at once. Every handler below follows this same pattern.
        roomService.getRoomContext(roomUuid)?.changeMemberRole(userUuid, role, simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun changeMembersRole(
        roomUuid: String,
        userRoleMap: Map<String, String>,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // userRoleMap maps each user uuid to its new role, and the whole map goes to the SDK in a
        // single call.
        roomService.getRoomContext(roomUuid)?.changeMembersRole(userRoleMap, simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun changeMyName(
        roomUuid: String,
        name: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.changeMyName(name, simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun changeMemberName(
        roomUuid: String,
        userUuid: String,
        name: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.changeMemberName(userUuid, name, simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun handOverMyRole(
        roomUuid: String,
        userUuid: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.handOverMyRole(userUuid, simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun kickMemberOut(
        roomUuid: String,
        userUuid: String,
        toBlacklist: Boolean,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.kickMemberOut(userUuid, toBlacklist, simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun leaveRoom(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.leaveRoom(simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun endRoom(
        roomUuid: String,
        isForce: Boolean,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.endRoom(isForce, simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun updateRoomProperty(
        roomUuid: String,
        key: String,
        value: String,
        associatedUuid: String?,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // associatedUuid may be null and is passed to the SDK as null.
        roomService.getRoomContext(roomUuid)?.updateRoomProperty(key, value, associatedUuid, simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun deleteRoomProperty(
        roomUuid: String,
        key: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.deleteRoomProperty(key, simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun updateMemberProperty(
        roomUuid: String,
        userUuid: String,
        key: String,
        value: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.updateMemberProperty(userUuid, key, value, simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun deleteMemberProperty(
        roomUuid: String,
        userUuid: String,
        key: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.deleteMemberProperty(userUuid, key, simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun lockRoom(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        // Locking and unlocking take no argument beyond the room, so only the callback is passed.
        roomService.getRoomContext(roomUuid)?.lockRoom(simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun unlockRoom(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.unlockRoom(simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun startCloudRecord(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.startCloudRecord(simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun stopCloudRecord(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.stopCloudRecord(simpleCallback(result)) ?: result.success(roomContextNotFound)
    }

    override fun rejoinAfterAdmittedToRoom(
        roomUuid: String,
        result: Pigeon.Result<Pigeon.JoinRoomResponse>
    ) {
        // Uses its own callback because the reply is a JoinRoomResponse carrying a room snapshot,
        // not a SimpleResponse. The code is widened to Long for Pigeon, and the third callback
        // argument is ignored. On not-found the reply is built inline with code -1 and no
        // snapshot, because this result expects a JoinRoomResponse.
        roomService.getRoomContext(roomUuid)?.rejoinAfterAdmittedToRoom(FlutterResultCallback(result) { code, msg, _ ->
            Pigeon.JoinRoomResponse.Builder()
                .setCode(code.toLong())
                .setMsg(msg)
                .setSnapshot(
                    // A snapshot is only attached when the rejoin succeeded
                    if (code == 0) {
                        // The context is looked up again when the callback fires, so the snapshot
                        // reflects the room after the rejoin. If the context is gone by then, the
                        // snapshot is null even when code is 0.
                        roomService.getRoomContext(roomUuid)?.mapToRoomSnapshot()
                    } else {
                        null
                    }
                )
                .build()
        }) ?: result.success(Pigeon.JoinRoomResponse.Builder()
            .setCode(-1L)
            .setMsg("Room context not found")
            .build())
    }

    override fun enableRoomBlacklist(
        roomUuid: String,
        enable: Boolean,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // enable is passed to the SDK as given, and the not-found rule is the same as in the other
        // handlers.
        roomService.getRoomContext(roomUuid)?.enableRoomBlacklist(enable, simpleCallback(result)) ?: result.success(roomContextNotFound)
    }
}
