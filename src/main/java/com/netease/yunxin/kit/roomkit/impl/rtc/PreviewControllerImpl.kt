/*
 * Runs the local camera preview and network probe outside a joined room, delegating every engine
 * call to one lazily created RTCRepository. The engine is started once, on the first call to
 * startPreview, setupLocalVideoRender or either probe method; camera, canvas, beauty and virtual
 * background calls do not start it and need one of those calls first. Engine callbacks for virtual
 * background and last-mile results are relayed to the preview listener registry through
 * postLaunch, so listeners run after the engine callback returns. Most calls log the API, several
 * report an ApiEvent with the engine code, and most return the code through handleResult.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import android.opengl.EGLContext
import android.text.TextUtils
import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.LastmileProbeConfig
import com.netease.lava.nertc.sdk.LastmileProbeResult
import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.lava.nertc.sdk.NERtcServerAddresses
import com.netease.lava.nertc.sdk.video.NERtcBeautyEffectType
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig
import com.netease.lava.nertc.sdk.video.NERtcVirtualBackgroundSource
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomListener
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomRtcController
import com.netease.yunxin.kit.roomkit.api.NERoomBeautyEffectType
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.api.NERoomVideoFrame
import com.netease.yunxin.kit.roomkit.api.model.NERoomCameraPositionType
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcLastmileProbeConfig
import com.netease.yunxin.kit.roomkit.api.model.NERoomVideoConfig
import com.netease.yunxin.kit.roomkit.api.model.NERoomVirtualBackgroundSource
import com.netease.yunxin.kit.roomkit.api.model.NERtcServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomParams
import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView
import com.netease.yunxin.kit.roomkit.impl.AuthServiceImpl
import com.netease.yunxin.kit.roomkit.impl.ContextRegistry
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter
import kotlin.math.max

/**
 * The primary constructor leaves params, options and the listener registry unassigned. Only the
 * secondary constructor sets them, so engine callbacks that reach notifyListeners need an instance
 * built through it.
 */
internal open class PreviewControllerImpl(private val roomUuid: String? = null) : CoroutineRunner(),
  NEPreviewRoomRtcController {

  companion object {
    private const val TAG = "PreviewControllerImpl"
  }

  /**
   * Built on first access, so a call such as switchCamera before any preview still gets a
   * repository, but not an initialized engine.
   */
  protected val rtcRepository: RTCRepository by lazy {
    RTCRepository()
  }

  private lateinit var params: NEPreviewRoomParams
  private lateinit var options: NEPreviewRoomOptions
  protected var serverConfig: NERtcServerConfig? = null
  /**
   * Guards initRTC so it runs once per controller; nothing in this class sets it back to false.
   */
  var alreadyInitRTC = false

  /**
   * Delegates to the primary constructor with roomUuid left null, so the engine is initialized and
   * released with a null room id.
   */
  constructor(
    params: NEPreviewRoomParams,
    options: NEPreviewRoomOptions,
    serverConfig: NERtcServerConfig?,
    previewRoomListenerRegistry: ListenerRegistry<NEPreviewRoomListener>
  ) : this() {
    this.params = params
    this.options = options
    this.serverConfig = serverConfig
    this.previewRoomListenerRegistry = previewRoomListenerRegistry
  }

  private lateinit var previewRoomListenerRegistry: ListenerRegistry<NEPreviewRoomListener>

  /** The app key the engine starts with: the logged-in account's RTC key. */
  protected open val rtcKey: String?
    get() {
      // The cast fails with ClassCastException if the registered auth service is another
      // implementation. With no logged-in account the key is null, and initRTC then logs an error
      // instead of starting the engine.
      val accountInfo =
        (
          NERoomKit.getInstance()
            .getService(NEAuthService::class.java) as AuthServiceImpl
          ).getAccountInfo()
      return accountInfo?.rtcKey
    }

  protected fun initRTC() {
    if (!alreadyInitRTC) {
      // The flag is set before the key check. With an empty key the error is logged once and later
      // calls skip initialization without retrying.
      alreadyInitRTC = true
      val option = NERtcOption()
      option.logDir = RoomLog.getNERtcRootPath(ContextRegistry.context)
      option.logLevel = RtcUtils.getLogLevel()
      // A null serverConfig gives null server addresses in the option.
      option.serverAddresses = normalizeToServerAddresses(serverConfig)
      val rtcKey = rtcKey
      if (!TextUtils.isEmpty(rtcKey)) {
        rtcRepository.initialize(
          ContextRegistry.context,
          roomUuid,
          rtcKey!!,
          option,
          true
        )

        // The callback is registered only when the engine was initialized. Without a key, no
        // virtual background or last-mile events reach listeners.
        rtcRepository.addListener(rtcCallback)
      } else {
        RoomLog.e(TAG, "initRTC bug appKey is empty")
      }
    }
  }

  /**
   * postLaunch comes from CoroutineRunner; the action runs later, not inside the engine's
   * callback.
   */
  private fun notifyListenersDelay(action: NEPreviewRoomListener.() -> Unit) {
    postLaunch {
      notifyListeners(action)
    }
  }

  private fun notifyListeners(action: NEPreviewRoomListener.() -> Unit) {
    previewRoomListenerRegistry.notifyListeners(action)
  }

  protected open val rtcCallback: NERtcCallbackEx = object : NERtcCallbackWrapper() {
    override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
      RoomLog.i(
        TAG,
        "preview onVirtualBackgroundSourceEnabled, enabled:$enabled，reason:$reason"
      )
      notifyListenersDelay {
        virtualBackgroundSourceEnabledAction(enabled, reason)
      }
    }

    override fun onLastmileQuality(quality: Int) {
      super.onLastmileQuality(quality)
      notifyListenersDelay {
        lastmileQualityAction(quality)
      }
    }

    override fun onLastmileProbeResult(result: LastmileProbeResult?) {
      super.onLastmileProbeResult(result)
      // A null probe result is logged by the superclass call but never forwarded to listeners.
      result ?: return
      notifyListenersDelay {
        lastmileProbeResultAction(result)
      }
    }
  }

  override fun startPreview(videoView: NERoomVideoView): Int {
    RoomLog.api(TAG, "startPreview, videoView:$videoView")
    val event = ApiEvent("startPreview")
    initRTC()
    val code = rtcRepository.setupLocalVideoCanvas(videoView)
    event.setResult(code)
    RoomReporter.reportEvent(event)
    // A failed canvas setup returns its own code and skips the preview. The reported event holds
    // only the canvas code, not the startPreview code.
    return if (code == 0) handleResult(rtcRepository.startPreview()) else code
  }

  override fun startPreview(): Int {
    RoomLog.api(TAG, "startPreview")
    val event = ApiEvent("startPreview")
    initRTC()
    val code = rtcRepository.startPreview()
    event.setResult(code)
    RoomReporter.reportEvent(event)
    return handleResult(code)
  }

  // Room controllers keep the RTC engine; a plain preview releases it.
  override fun stopPreview(): Int {
    return stopPreview(this !is NERoomRtcController)
  }

  override fun stopPreview(releaseRtc: Boolean): Int {
    RoomLog.api(TAG, "stopPreview: releaseRtc=$releaseRtc")
    val event = ApiEvent("stopPreview")
    event.addParam("releaseRtc", releaseRtc)
    val code = rtcRepository.stopPreview()
    // The engine is released only if stopping succeeded. A failed stop returns its code and keeps
    // the engine alive.
    if (code == 0 && releaseRtc) {
      rtcRepository.release(roomUuid)
    }
    event.setResult(code)
    RoomReporter.reportEvent(event)
    return handleResult(code)
  }

  override fun startLastmileProbeTest(config: NERoomRtcLastmileProbeConfig): Int {
    RoomLog.api(TAG, "startLastmileProbeTest,config:$config")
    initRTC()
    val rtcConfig = LastmileProbeConfig()
    // The Int bitrates are widened to Long for the engine config.
    rtcConfig.expectedUplinkBitrate = config.expectedUplinkBitrate.toLong()
    rtcConfig.expectedDownlinkBitrate = config.expectedDownlinkBitrate.toLong()
    rtcConfig.probeUplink = config.probeUplink
    rtcConfig.probeDownlink = config.probeDownlink
    return rtcRepository.startLastmileProbeTest(rtcConfig)
  }

  override fun stopLastmileProbeTest(): Int {
    RoomLog.api(TAG, "stopLastmileProbeTest")
    initRTC()
    return rtcRepository.stopLastmileProbeTest()
  }

  override fun switchCamera(): Int {
    RoomLog.api(TAG, "switchCamera")
    val event = ApiEvent("switchCamera")
    // Does not call initRTC, so it relies on an earlier preview or render call having started the
    // engine.
    val code = rtcRepository.switchCamera()
    event.setResult(code)
    RoomReporter.reportEvent(event)
    return handleResult(code)
  }

  override fun switchCameraWithPosition(cameraPos: NERoomCameraPositionType): Int {
    RoomLog.api(TAG, "switchCameraWithPosition: $cameraPos")
    return handleResult(
      rtcRepository.switchCameraWithPosition(if (cameraPos == NERoomCameraPositionType.FRONT) 1 else 0)
    )
  }

  override fun setLocalVideoConfig(videoConfig: NERoomVideoConfig): Int {
    RoomLog.api(TAG, "setLocalVideoConfig: $videoConfig")
    return handleResult(
      rtcRepository.setLocalVideoConfig(
        NERtcVideoConfig().apply {
          // Negative sizes are clamped, so a width of -1 is sent as 0.
          width = max(videoConfig.width, 0)
          height = max(videoConfig.height, 0)
          // The fps value is converted to the engine's frame-rate type by RtcUtils.
          frameRate = RtcUtils.getRtcVideoFrameRate(videoConfig.fps)
        }
      )
    )
  }

  override fun setupLocalVideoRender(videoRender: IVideoRender?): Int {
    RoomLog.api(TAG, "setupLocalVideoRender: videoRender=$videoRender")
    val event = ApiEvent("setupLocalVideoRender")
    // With a null render both parameters are recorded as null, and the null render is still passed
    // to the repository.
    event.addParam("isMirror", videoRender?.isMirror)
    event.addParam("videoBufferType", videoRender?.videoBufferType)
    initRTC()
    val code = rtcRepository.setupLocalVideoCanvas(videoRender)
    event.setResult(code)
    RoomReporter.reportEvent(event)
    return handleResult(code)
  }

  override fun setupLocalVideoCanvas(videoView: NERoomVideoView): Int {
    RoomLog.api("RtcControllerImpl", "setupLocalVideoCanvas")
    val event = ApiEvent("setupLocalVideoCanvas")
    // Unlike the render variant, this call does not call initRTC.
    val code = rtcRepository.setupLocalVideoCanvas(videoView)
    event.setResult(code)
    RoomReporter.reportEvent(event)
    return handleResult(code)
  }

  /**
   * The engine's context is cast to the android.opengl type; null stays null. Any other type
   * throws ClassCastException.
   */
  override val eglContext: EGLContext?
    get() = rtcRepository.getOrCreateEglBase().eglBaseContext.eglContext as EGLContext?

  override fun startBeauty(): Int {
    RoomLog.api(TAG, "startBeauty")
    return handleResult(rtcRepository.startBeauty())
  }

  override fun stopBeauty(): Int {
    RoomLog.api(TAG, "stopBeauty")
    // The repository result is ignored and 0 is always returned. removeBeautyFilter and
    // removeBeautySticker do the same.
    rtcRepository.stopBeauty()
    return 0
  }

  override fun enableBeauty(isOpenBeauty: Boolean): Int {
    RoomLog.api(TAG, "enableBeauty")
    return handleResult(rtcRepository.enableBeauty(isOpenBeauty))
  }

  override fun setBeautyEffect(beautyType: NERoomBeautyEffectType, level: Float): Int {
    RoomLog.api(TAG, "setBeautyEffect beautyType: $beautyType, level: $level")
    return handleResult(
      rtcRepository.setBeautyEffect(
        NERtcBeautyEffectType
          .values()[beautyType.ordinal],
        level
      )
    )
  }

  override fun addBeautyFilter(path: String): Int {
    RoomLog.api(TAG, "addBeautyFilter path:$path")
    return handleResult(rtcRepository.addBeautyFilter(path))
  }

  override fun removeBeautyFilter(): Int {
    RoomLog.api(TAG, "removeBeautyFilter")
    rtcRepository.removeBeautyFilter()
    return 0
  }

  override fun setBeautyFilterLevel(level: Float): Int {
    RoomLog.api(TAG, "setBeautyFilterLevel level: $level")
    return handleResult(rtcRepository.setBeautyFilterLevel(level))
  }

  override fun addBeautySticker(path: String): Int {
    RoomLog.api(TAG, "addBeautySticker path: $path")
    return handleResult(rtcRepository.addBeautySticker(path))
  }

  override fun removeBeautySticker(): Int {
    RoomLog.api(TAG, "removeBeautySticker")
    rtcRepository.removeBeautySticker()
    return 0
  }

  override fun setVideoFrameCallback(
    textureWithI420: Boolean,
    callback: (NERoomVideoFrame) -> NERoomVideoFrame
  ) {
    RoomLog.api(TAG, "setVideoFrameCallback")
    rtcRepository.setVideoFrameCallback(textureWithI420, callback)
  }

  override fun enableVirtualBackground(
    enabled: Boolean,
    backgroundSource: NERoomVirtualBackgroundSource?
  ): Int {
    RoomLog.api(
      TAG,
      "enableVirtualBackground enabled: $enabled ,backgroundSource: $backgroundSource"
    )
    // A null source stays null and is passed through as null, for example when disabling.
    val rtcSource = backgroundSource?.run {
      // The four fields are passed positionally, so their order must match the
      // NERtcVirtualBackgroundSource constructor.
      NERtcVirtualBackgroundSource(backgroundSourceType, color, source, blurDegree)
    }
    return handleResult(rtcRepository.enableVirtualBackground(enabled, rtcSource))
  }

  /**
   * Copies every address field one to one into the engine type. A null config yields null, and the
   * engine then uses its own default addresses.
   */
  fun normalizeToServerAddresses(from: NERtcServerConfig?): NERtcServerAddresses? {
    return from?.let {
      NERtcServerAddresses().apply {
        lbsServer = it.lbsServer
        channelServer = it.channelServer
        statisticsServer = it.statisticsServer
        statisticsDispatchServer = it.statisticsDispatchServer
        statisticsBackupServer = it.statisticsBackupServer
        roomServer = it.roomServer
        compatServer = it.compatServer
        nosLbsServer = it.nosLbsServer
        nosUploadSever = it.nosUploadSever
        nosTokenServer = it.nosTokenServer
        sdkConfigServer = it.sdkConfigServer
        cloudProxyServer = it.cloudProxyServer
        webSocketProxyServer = it.webSocketProxyServer
        quicProxyServer = it.quicProxyServer
        mediaProxyServer = it.mediaProxyServer
        useIPv6 = it.useIPv6
      }
    }
  }

  /**
   * Always true for this controller; subclasses may override it.
   */
  override val isSupported: Boolean get() {
    return true
  }

  internal open fun handleResult(result: Int): Int {
    // Both branches return the input, so in this class the code passes through unchanged, e.g. -1
    // stays -1. Subclasses can override it to map codes, and every method routed through it picks
    // up the change.
    return if (result == 0) 0 else result
  }
}
