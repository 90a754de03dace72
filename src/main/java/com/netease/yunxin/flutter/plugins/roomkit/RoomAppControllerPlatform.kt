/*
 * Forwards in-app call invitations from Flutter to the room kit. Once attached, this object
 * handles the Pigeon calls. Each call finds the room context by roomUuid, takes its
 * appInviteController and passes the request on with a callback that wraps the Pigeon result. If
 * either the context or the controller is missing, the caller gets roomContextNotFound.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import android.content.Context

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NERoomService

import io.flutter.embedding.engine.plugins.FlutterPlugin

class RoomAppControllerPlatform : Pigeon.RoomAppControllerApi, IPlatform {

    /**
     * Set in onAttachedToEngine; reading it before attach throws, because it is lateinit.
     */
    private lateinit var applicationContext: Context
    private val roomService: NERoomService by lazy {
        NERoomKit.instance.getService(NERoomService::class.java)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.applicationContext = binding.applicationContext
        Pigeon.RoomAppControllerApi.setup(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler on detach stops calls from a torn-down engine from reaching this
        // object.
        Pigeon.RoomAppControllerApi.setup(binding.binaryMessenger, null)
    }

    override fun callByUserUuids(
        roomUuid: String,
        userUuids: MutableList<String>,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // apply returns the non-null controller, so the elvis branch runs only when the context or
        // the controller is null. On the normal path the result is answered through
        // simpleCallback, not here.
        roomService.getRoomContext(roomUuid)?.appInviteController?.apply {
            callByUserUuids(userUuids, simpleCallback(result))
        } ?: result.success(roomContextNotFound)
    }

    override fun callByUserUuid(
        roomUuid: String,
        userUuid: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.appInviteController?.apply {
            callByUserUuid(userUuid, simpleCallback(result))
        } ?: result.success(roomContextNotFound)
    }

    override fun removeCall(roomUuid: String, userUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.appInviteController?.apply {
            removeCall(userUuid, simpleCallback(result))
        } ?: result.success(roomContextNotFound)
    }

    override fun cancelCall(roomUuid: String, userUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.appInviteController?.apply {
            cancelCall(userUuid, simpleCallback(result))
        } ?: result.success(roomContextNotFound)
    }
}
