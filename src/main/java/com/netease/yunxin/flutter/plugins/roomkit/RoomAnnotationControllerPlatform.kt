/*
 * Bridges whiteboard annotation calls from Flutter to the room kit. Attaching to the engine
 * registers this object as the Pigeon handler and also registers a whiteboard platform view
 * factory. Each call then looks up the room context by roomUuid and forwards the request to its
 * annotationController. When no context exists, the methods answer with roomContextNotFound rather
 * than failing.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.flutter.plugins.roomkit.whiteboard.WhiteboardViewFactory
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NERoomService

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * 白板 相关
 */
class RoomAnnotationControllerPlatform : Pigeon.RoomAnnotationControllerApi, IPlatform {

    /**
     * Looked up on first use rather than at construction, so the room kit does not have to be
     * ready when the plugin object is created.
     */
    private val roomService: NERoomService by lazy {
        NERoomKit.instance.getService(NERoomService::class.java)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Pigeon.RoomAnnotationControllerApi.setup(binding.binaryMessenger, this)
        binding.platformViewRegistry.registerViewFactory(
            "com.netease.yunxin.flutter.plugins.roomkit/whiteboardView/1",
            WhiteboardViewFactory(1)
        )
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null removes the handler, so later Dart calls no longer reach this instance.
        Pigeon.RoomAnnotationControllerApi.setup(binding.binaryMessenger, null)
    }

    override fun isAnnotationEnabled(roomUuid: String): Boolean {
        // Yields false when the room context, its controller or the flag itself is null.
        return roomService.getRoomContext(roomUuid)?.annotationController?.isAnnotationEnabled
            ?: false
    }

    override fun setEnableDraw(
        roomUuid: String,
        enable: Boolean,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.let { roomContext ->
            roomContext.annotationController.setEnableDraw(enable)
            result.success(consequence(0))
        } ?: result.success(roomContextNotFound)
    }

    override fun lockCameraWithContent(
        roomUuid: String,
        width: Long,
        height: Long,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.let { roomContext ->
            result.success(
                consequence(
                    roomContext.annotationController.lockCameraWithContent(
                        width.toInt(),
                        height.toInt()
                    )
                )
            )
        } ?: result.success(roomContextNotFound)
    }
}
