/*
 * Controls the local camera preview outside a room: starting and stopping it, camera choice and
 * video config, renderers, beauty effects, filters and stickers, frame processing, virtual
 * background and a last-mile network probe. The methods other than setVideoFrameCallback return an
 * Int result, and isSupported and eglContext are read as properties.
 */
package com.netease.yunxin.kit.roomkit.api

import android.opengl.EGLContext
import com.netease.lava.api.IVideoRender
import com.netease.yunxin.kit.roomkit.api.model.NERoomCameraPositionType
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcLastmileProbeConfig
import com.netease.yunxin.kit.roomkit.api.model.NERoomVideoConfig
import com.netease.yunxin.kit.roomkit.api.model.NERoomVirtualBackgroundSource
import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView

/** Local camera preview, beauty and network probe, before or without joining a room. */
interface NEPreviewRoomRtcController {
  val isSupported: Boolean

  /**
   * Two overloads: one renders into the given view, the other starts without a view.
   */
  fun startPreview(videoView: NERoomVideoView): Int

  fun startPreview(): Int

  fun stopPreview(): Int

  fun stopPreview(releaseRtc: Boolean): Int

  fun startLastmileProbeTest(config: NERoomRtcLastmileProbeConfig): Int

  fun stopLastmileProbeTest(): Int

  fun switchCamera(): Int

  fun switchCameraWithPosition(cameraPos: NERoomCameraPositionType): Int

  fun setLocalVideoConfig(videoConfig: NERoomVideoConfig): Int

  /**
   * videoRender is nullable, unlike the canvas view in setupLocalVideoCanvas.
   */
  fun setupLocalVideoRender(videoRender: IVideoRender?): Int

  fun setupLocalVideoCanvas(videoView: NERoomVideoView): Int

  /** The engine's EGL context, for renderers that share it; null when the thread has none. */
  val eglContext: EGLContext?

  fun startBeauty(): Int

  fun stopBeauty(): Int

  fun enableBeauty(isOpenBeauty: Boolean): Int

  fun setBeautyEffect(beautyType: NERoomBeautyEffectType, level: Float): Int

  fun addBeautyFilter(path: String): Int

  fun removeBeautyFilter(): Int

  fun setBeautyFilterLevel(level: Float): Int

  fun addBeautySticker(path: String): Int

  fun removeBeautySticker(): Int

  /**
   * The callback maps each frame to the frame it returns, so it can hand back its input unchanged.
   */
  fun setVideoFrameCallback(
    textureWithI420: Boolean,
    callback: (NERoomVideoFrame) -> NERoomVideoFrame
  )

  fun enableVirtualBackground(
    enabled: Boolean,
    backgroundSource: NERoomVirtualBackgroundSource?
  ): Int
}
