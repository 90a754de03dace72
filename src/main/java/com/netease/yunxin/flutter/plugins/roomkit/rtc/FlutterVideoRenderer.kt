package com.netease.yunxin.flutter.plugins.roomkit.rtc

import com.netease.lava.api.IVideoRender
import com.netease.lava.webrtc.EglBase
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.view.TextureRegistry

/**
 * The RTC video sink behind one Flutter texture: the engine draws into the entry's surface texture
 * with [eglContext] shared; the drawing itself is the engine's.
 */
class FlutterVideoRenderer(
    messenger: BinaryMessenger,
    private val entry: TextureRegistry.SurfaceTextureEntry,
    val eglContext: EglBase.Context?
) : IVideoRender {
    var requestedMirror = false

    /** Nothing is kept between attaches here, so a new attach starts clean. */
    fun prepareToAttach() {}

    fun dispose() = entry.release()

    override fun isMirror() = requestedMirror

    override fun getVideoBufferType() = 0
}
