package com.netease.yunxin.kit.roomkit.impl.rtc

import android.content.Context
import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.LastmileProbeConfig
import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.lava.nertc.sdk.video.NERtcBeautyEffectType
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig
import com.netease.lava.nertc.sdk.video.NERtcVirtualBackgroundSource
import com.netease.lava.webrtc.EglBase
import com.netease.yunxin.kit.roomkit.api.NERoomVideoFrame
import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The RTC engine as the SDK uses it. The engine is one per process: it is started once, and every
 * engine callback goes to all callbacks added here.
 */
internal class RTCRepository {
  private val engine: NERtcEx
    get() = NERtcEx.getInstance()

  fun initialize(context: Context, roomUuid: String?, appKey: String, option: NERtcOption, reuse: Boolean): Int {
    if (initialized && reuse) return 0
    return try {
      engine.init(context, appKey, dispatcher, option)
      initialized = true
      0
    } catch (e: Exception) {
      RoomLog.e(TAG, "initialize engine failed: $e")
      -1
    }
  }

  fun release(roomUuid: String?) {
    engine.release()
    initialized = false
  }

  fun addListener(callback: NERtcCallbackEx) {
    if (!callbacks.contains(callback)) callbacks.add(callback)
  }

  fun removeListener(callback: NERtcCallbackEx) {
    callbacks.remove(callback)
  }

  fun setupLocalVideoCanvas(videoView: NERoomVideoView): Int = engine.setupLocalVideoCanvas(videoView.rtcVideoView)

  fun setupLocalVideoCanvas(videoRender: IVideoRender?): Int = engine.setupLocalVideoCanvas(videoRender)

  fun startPreview(): Int = engine.startVideoPreview()

  fun stopPreview(): Int = engine.stopVideoPreview()

  fun startLastmileProbeTest(config: LastmileProbeConfig): Int = engine.startLastmileProbeTest(config)

  fun stopLastmileProbeTest(): Int = engine.stopLastmileProbeTest()

  fun switchCamera(): Int = engine.switchCamera()

  fun switchCameraWithPosition(position: Int): Int = engine.switchCameraWithPosition(position)

  fun setLocalVideoConfig(config: NERtcVideoConfig): Int = engine.setLocalVideoConfig(config)

  fun getOrCreateEglBase(): EglBase = eglBase ?: EglBase.create().also { eglBase = it }

  fun startBeauty(): Int = engine.startBeauty()

  fun stopBeauty() = engine.stopBeauty()

  fun enableBeauty(enable: Boolean): Int {
    engine.enableBeauty(enable)
    return 0
  }

  fun setBeautyEffect(type: NERtcBeautyEffectType, level: Float): Int = engine.setBeautyEffect(type, level)

  fun addBeautyFilter(path: String): Int = engine.addBeautyFilter(path)

  fun removeBeautyFilter() = engine.removeBeautyFilter()

  fun setBeautyFilterLevel(level: Float): Int = engine.setBeautyFilterLevel(level)

  fun addBeautySticker(path: String): Int = engine.addBeautySticker(path)

  fun removeBeautySticker() = engine.removeBeautySticker()

  fun setVideoFrameCallback(textureWithI420: Boolean, callback: (NERoomVideoFrame) -> NERoomVideoFrame) {
    videoFrameCallback = callback
  }

  fun enableVirtualBackground(enabled: Boolean, source: NERtcVirtualBackgroundSource?): Int =
    engine.enableVirtualBackground(enabled, source)

  companion object {
    private const val TAG = "RTCRepository"
    val version: String
      get() = NERtcEx.version()

    @Volatile
    private var initialized = false
    private var eglBase: EglBase? = null
    private var videoFrameCallback: ((NERoomVideoFrame) -> NERoomVideoFrame)? = null
    private val callbacks = CopyOnWriteArrayList<NERtcCallbackEx>()

    /** Hands each engine callback to every callback added. */
    private val dispatcher = object : NERtcCallbackWrapper() {
      override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) =
        callbacks.forEach { it.onJoinChannel(result, channelId, elapsed, uid) }

      override fun onLeaveChannel(result: Int) = callbacks.forEach { it.onLeaveChannel(result) }

      override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) =
        callbacks.forEach { it.onVirtualBackgroundSourceEnabled(enabled, reason) }

      override fun onLastmileQuality(quality: Int) = callbacks.forEach { it.onLastmileQuality(quality) }

      override fun onLastmileProbeResult(result: com.netease.lava.nertc.sdk.LastmileProbeResult?) =
        callbacks.forEach { it.onLastmileProbeResult(result) }
    }
  }
}
