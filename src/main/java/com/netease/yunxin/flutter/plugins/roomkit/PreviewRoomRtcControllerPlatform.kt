/*
 * Bridges preview-stage RTC calls from Flutter, through Pigeon's PreviewRoomRtcControllerApi, to
 * the previewController of the room service's current preview room context. onAttachedToEngine
 * must run first, because it registers this object as the handler; onDetachedFromEngine
 * unregisters it. Every handler takes the same path: it looks up the controller afresh, converts
 * the Pigeon arguments to room kit types, calls the matching controller method and passes its
 * return through consequence(). When the preview context or its controller is null, the response
 * is roomContextNotFound instead. Responses go out through result.success, so a failure is
 * reported as response data rather than through an error callback.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import android.content.Context

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.PreviewRoomRtcControllerApi
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.Result
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RoomRtcLastmileProbeConfig
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RoomVideoConfig
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SimpleResponse
import com.netease.yunxin.kit.roomkit.api.NERoomBeautyEffectType
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.model.NERoomCameraPositionType
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcLastmileProbeConfig
import com.netease.yunxin.kit.roomkit.api.model.NERoomVideoConfig
import com.netease.yunxin.kit.roomkit.api.model.NERoomVirtualBackgroundSource
import com.netease.yunxin.kit.roomkit.api.service.NERoomService

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding

/**
 * Implements both the Pigeon host API and the plugin's IPlatform lifecycle, so one instance is
 * both the message handler and the attach/detach target.
 */
class PreviewRoomRtcControllerPlatform : PreviewRoomRtcControllerApi, IPlatform {

  private lateinit var applicationContext: Context

  /**
   * The service is resolved on the first handler call rather than at construction, so NERoomKit
   * only needs to be ready by then; Kotlin's default lazy synchronizes that first lookup.
   */
  private val roomService: NERoomService by lazy {
    NERoomKit.getInstance().getService(NERoomService::class.java)
  }

  override fun onAttachedToEngine(binding: FlutterPluginBinding) {
    applicationContext = binding.applicationContext
    // Registers this instance on the engine's messenger; until this runs, Dart calls on this API
    // reach no handler.
    PreviewRoomRtcControllerApi.setup(binding.binaryMessenger, this)
  }

  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    // Passing null removes the handler, so later Dart calls no longer reach this object.
    PreviewRoomRtcControllerApi.setup(binding.binaryMessenger, null)
  }

  override fun startPreview(result: Result<SimpleResponse>) {
    // The context is looked up on every call, not cached, so a preview context created or released
    // between calls is picked up; a null at either step short-circuits to roomContextNotFound.
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      startPreview().consequence()
    } ?: roomContextNotFound
    result.success(res)
  }

  override fun stopPreview(releaseRtc: Boolean, result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      stopPreview(releaseRtc).consequence()
    } ?: roomContextNotFound
    result.success(res)
  }

  override fun switchCamera(result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      switchCamera().consequence()
    } ?: roomContextNotFound
    result.success(res)
  }

  override fun switchCameraWithPosition(cameraPos: Long, result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      // Dart sends the position as a number: 0 maps to BACK, 1 maps to FRONT, and any other value,
      // such as 7, also falls back to BACK.
      switchCameraWithPosition(when(cameraPos){
        0L->NERoomCameraPositionType.BACK
        1L->NERoomCameraPositionType.FRONT
        else->NERoomCameraPositionType.BACK
      }).consequence()
    } ?: roomContextNotFound
    result.success(res)
  }

  override fun setLocalVideoConfig(
    videoConfig: RoomVideoConfig,
    result: Result<SimpleResponse>
  ) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      // Pigeon delivers integers as Long, so width, height and fps are narrowed with toInt, which
      // keeps only the low 32 bits of any value outside the Int range.
      setLocalVideoConfig(
          NERoomVideoConfig(
              videoConfig.width.toInt(),
              videoConfig.height.toInt(),
              videoConfig.fps.toInt())
      ).consequence()
    } ?: roomContextNotFound
    result.success(res)
  }

  override fun addBeautyFilter(path: String, result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      addBeautyFilter(path).consequence()
    }?: roomContextNotFound
    result.success(res)
  }

  override fun addBeautySticker(path: String, result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      addBeautySticker(path).consequence()
    }?: roomContextNotFound
    result.success(res)
  }

  override fun enableBeauty(isOpenBeauty: Boolean, result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      enableBeauty(isOpenBeauty).consequence()
    }?: roomContextNotFound
    result.success(res)
  }

  override fun removeBeautyFilter(result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      removeBeautyFilter().consequence()
    }?: roomContextNotFound
    result.success(res)
  }

  override fun removeBeautySticker(result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      removeBeautySticker().consequence()
    }?: roomContextNotFound
    result.success(res)
  }

  override fun startBeauty(result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      startBeauty().consequence()
    }?: roomContextNotFound
    result.success(res)
  }

  override fun stopBeauty(result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      stopBeauty().consequence()
    }?: roomContextNotFound
    result.success(res)
  }

  override fun startLastmileProbeTest(config: RoomRtcLastmileProbeConfig, result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      // Unset fields take defaults: both probe directions are on, and each expected bitrate is
      // 2000*1000 = 2,000,000; for example, a config with only probeUplink=false probes the
      // downlink only, at 2,000,000.
      startLastmileProbeTest(
              NERoomRtcLastmileProbeConfig(config.probeUplink?:true,
                  config.probeDownlink?:true,
                  config.expectedUplinkBitrate?.toInt()?:(2000*1000),
                  config.expectedDownlinkBitrate?.toInt()?:(2000*1000))
      ).consequence()
    }?: roomContextNotFound
    result.success(res)
  }

  override fun stopLastmileProbeTest(result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      stopLastmileProbeTest().consequence()
    }?: roomContextNotFound
    result.success(res)
  }

  override fun enableVirtualBackground(enabled: Boolean, backgroundSource: Pigeon.NERoomVirtualBackgroundSource, result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      // Type, color and blur degree arrive as Long and are narrowed to Int, while source is passed
      // as given.
      enableVirtualBackground(
          enabled,
          NERoomVirtualBackgroundSource(
              backgroundSource.backgroundSourceType.toInt(),
              backgroundSource.color.toInt(),
              backgroundSource.source,
              backgroundSource.blurDegree.toInt())
      ).consequence()
    }?: roomContextNotFound
    result.success(res)
  }

  override fun setBeautyFilterLevel(level: Double, result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      // The Dart double is narrowed to Float, so a level such as 0.1 becomes the nearest Float
      // value.
      setBeautyFilterLevel(level.toFloat()).consequence()
    }?: roomContextNotFound
    result.success(res)
  }

  override fun setBeautyEffect(beautyType: Long, level: Double, result: Result<SimpleResponse>) {
    val controller = roomService.previewRoomContext?.previewController
    val res = controller?.run {
      // beautyType is used as an ordinal into NERoomBeautyEffectType.values(), so 0 selects the
      // first declared constant; an index outside the enum throws ArrayIndexOutOfBoundsException
      // before result.success runs.
      setBeautyEffect(NERoomBeautyEffectType.values()[beautyType.toInt()],level.toFloat()).consequence()
    }?: roomContextNotFound
    result.success(res)
  }

}
