/*
 * Connects Flutter's video-renderer channel to the room kit's RTC controllers. Each renderer is
 * backed by a Flutter surface texture and kept in a map keyed by that texture id. A renderer must
 * first be created for a room uuid, which picks the EGL context it shares. Later calls find it by
 * texture id and attach it to, or detach it from, the local or remote streams of that room's
 * controller. An empty uuid means the preview room when creating and for local-video calls. Calls
 * that look up a renderer answer with code -1 when no entry matches the id.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import android.content.Context
import android.text.TextUtils
import com.netease.lava.webrtc.EglBase
import com.netease.lava.webrtc.EglBase10Impl
import com.netease.lava.webrtc.EglBase14Impl
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.flutter.plugins.roomkit.rtc.FlutterVideoRenderer
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.view.TextureRegistry

class RoomRtcRenderPlatform : Pigeon.RoomRtcVideoRender, IPlatform {
    private val roomService: NERoomService by lazy { NERoomKit.getInstance().getRoomService() }
    /**
     * Keyed by the texture id in decimal string form, so texture 7 is stored under "7". Each entry
     * also keeps the room uuid it was created for, so later calls reach the same room's
     * controller.
     */
    private val renderers: MutableMap<String, RenderEntry> = HashMap()
    /**
     * These lateinit fields are all set in onAttachedToEngine. Reading any of them before
     * attachment throws UninitializedPropertyAccessException.
     */
    private lateinit var registry: TextureRegistry
    private lateinit var messenger: BinaryMessenger
    private lateinit var context: Context

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Registers this object as the channel handler. Passing null in onDetachedFromEngine
        // unregisters it.
        Pigeon.RoomRtcVideoRender.setup(binding.binaryMessenger, this)
        registry = binding.textureRegistry
        messenger = binding.binaryMessenger
        context = binding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Pigeon.RoomRtcVideoRender.setup(binding.binaryMessenger, null)
        // Disposes every renderer still held so none outlive the engine. It then clears the map so
        // old texture ids no longer resolve.
        renderers.values.forEach { it.render.dispose() }
        renderers.clear()
    }

    override fun createVideoRenderer(
        roomUuid: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // An empty uuid selects the preview room's controller; otherwise the joined room is looked
        // up by uuid. A missing room or controller gives null, and the call answers
        // roomContextNotFound without creating a texture.
        val eglContext = if (TextUtils.isEmpty(roomUuid)){
            roomService.previewRoomContext?.previewController?.eglContext
        }else{
            roomService.getRoomContext(roomUuid)?.rtcController?.eglContext
        }
        if (eglContext == null) {
            result.success(
                roomContextNotFound
            )
        } else {
            // The texture id serves as the map key. It is also returned as the response code, so
            // the caller can pass it to every later call.
            val entry = registry.createSurfaceTexture()
            val renderer =
                FlutterVideoRenderer(messenger, entry, getEglBaseContext(eglContext))
            renderers[entry.id().toString()] = RenderEntry(roomUuid, renderer)
            result.success(
                Pigeon.SimpleResponse.Builder()
                    .setCode(entry.id()).build()
            )
        }
    }

    override fun disposeVideoRenderer(textureId: Long, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        val entry = renderers[textureId.toString()]
        val code = if (entry != null) {
            // The entry leaves the map before dispose runs, so the id stops resolving even if
            // dispose throws.
            renderers.remove(textureId.toString())
            entry.render.dispose()
            // The code is 0 for a disposed renderer and -1 for an unknown id, for example when the
            // same id is disposed twice.
            0
        } else {
            -1
        }
        result.success(consequence(code))
    }

    override fun setupLocalVideoRenderer(
        textureId: Long,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        val entry = renderers[textureId.toString()]
        if (entry != null) {
            // an empty room uuid means the renderer belongs to the preview room
            val rtcController = if (TextUtils.isEmpty(entry.roomUuid)){
                roomService.previewRoomContext?.previewController
            }else{
                ofRtcController(entry.roomUuid)
            }
            // The response stays roomContextNotFound when there is no controller, and in that case
            // the renderer is not touched.
            var response: Pigeon.SimpleResponse? = roomContextNotFound
            if (rtcController != null) {
                // prepareToAttach runs before the controller receives the renderer. The
                // controller's return value becomes the response code.
                entry.render.prepareToAttach()
                response = consequence(rtcController.setupLocalVideoRender(entry.render))
            }
            result.success(response)
        } else {
            result.success(
                consequence(
                    -1,
                    "renderer not found"
                )
            )
        }
    }

    override fun setMirror(
        textureId: Long,
        mirror: Boolean,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        val entry = renderers[textureId.toString()]
        val code = if (entry != null) {
            // This only stores the requested flag on the renderer. No controller is called here.
            entry.render.requestedMirror = mirror
            0
        } else {
            -1
        }
        result.success(consequence(code))
    }

    override fun setupRemoteSubStreamVideoRenderer(
        userUuid: String,
        textureId: Long,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        val entry = renderers[textureId.toString()]
        if (entry != null) {
            // Unlike local setup, an empty room uuid is not mapped to the preview room here. It is
            // looked up like any other uuid.
            val rtcController = ofRtcController(entry.roomUuid)
            var response: Pigeon.SimpleResponse? = roomContextNotFound
            if (rtcController != null) {
                entry.render.prepareToAttach()
                response = consequence(rtcController.setupRemoteVideoSubStreamRender(entry.render, userUuid))
            }
            result.success(response)
        } else {
            result.success(
                consequence(
                    -1,
                    "renderer not found"
                )
            )
        }
    }

    override fun setupRemoteVideoRenderer(
        userUuid: String,
        textureId: Long,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        val entry = renderers[textureId.toString()]
        if (entry != null) {
            val rtcController = ofRtcController(entry.roomUuid)
            var response: Pigeon.SimpleResponse? = roomContextNotFound
            if (rtcController != null) {
                entry.render.prepareToAttach()
                response = consequence(rtcController.setupRemoteVideoRender(entry.render, userUuid))
            }
            result.success(response)
        } else {
            // Unlike the other lookup failures, this reply carries no message text.
            result.success(
                consequence(
                    -1
                )
            )
        }
    }

    override fun detachLocalVideoRenderer(
        subStream: Boolean,
        textureId: Long,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        val entry = renderers[textureId.toString()]
        if (entry != null) {
            // A local sub-stream detach is answered with -1 and "not support", and no controller
            // is called.
            if (subStream) {
                result.success(
                    consequence(
                        -1,
                        "not support"
                    )
                )
            } else {
                val rtcController = if (TextUtils.isEmpty(entry.roomUuid)){
                    roomService.previewRoomContext?.previewController
                }else{
                    ofRtcController(entry.roomUuid)
                }
                val response = if (rtcController == null) roomContextNotFound else
                    consequence(rtcController.setupLocalVideoRender(null))
                result.success(response)
            }
        } else {
            result.success(
                consequence(
                    -1,
                    "renderer not found"
                )
            )
        }
    }

    override fun detachRemoteVideoRenderer(
        userUuid: String,
        subStream: Boolean,
        textureId: Long,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        val entry = renderers[textureId.toString()]
        if (entry != null) {
            val rtcController = ofRtcController(entry.roomUuid)
            // subStream decides which remote setup call receives null for userUuid. As with remote
            // setup, an empty uuid is not mapped to the preview room.
            val response = if (rtcController == null) roomContextNotFound else consequence(
                if (subStream) rtcController.setupRemoteVideoSubStreamRender(null, userUuid) else rtcController.setupRemoteVideoRender(null, userUuid)
            )
            result.success(response)
        } else {
            result.success(
                consequence(
                    -1,
                    "renderer not found"
                )
            )
        }
    }

    /**
     * Returns null when no room context has this uuid or when that context has no RTC controller.
     */
    private fun ofRtcController(roomUuid: String): NERoomRtcController? {
        return roomService.getRoomContext(roomUuid)?.rtcController
    }

    private fun getEglBaseContext(eglContext: Any): EglBase.Context? {
        // Wraps the raw context in the EglBase type that matches it: EglBase14 for android.opengl
        // contexts and EglBase10 for khronos contexts. Any other object gives null.
        return if (eglContext is android.opengl.EGLContext) {
            EglBase14Impl.Context(eglContext)
        } else if (eglContext is javax.microedition.khronos.egl.EGLContext) {
            EglBase10Impl.Context(eglContext)
        } else {
            null
        }
    }
}
