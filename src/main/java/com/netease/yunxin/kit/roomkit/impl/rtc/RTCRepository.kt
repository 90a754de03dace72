/*
 * Wraps the process-wide NERtcEx singleton for the room SDK. It starts and releases the engine,
 * keeps the second channels this repository joined, and converts room-level mixing and effect
 * options into engine options; other calls go straight to the engine. The engine is started with
 * one shared dispatcher, which fans every event out to the companion's callbacks list. Every
 * RTCRepository instance, and the NERtcWrapper handed to global listeners, therefore adds and
 * removes callbacks in the same list. initialize must come before joins or media calls, and
 * release clears the shared initialized flag.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import android.content.Context
import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.LastmileProbeConfig
import com.netease.lava.nertc.sdk.LastmileProbeResult
import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcChannel
import com.netease.lava.nertc.sdk.NERtcChannelMediaRelayConfiguration
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioEffectOption
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioMixingOption
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo
import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo
import com.netease.lava.nertc.sdk.stats.NERtcStats
import com.netease.lava.nertc.sdk.video.NERtcBeautyEffectType
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig
import com.netease.lava.nertc.sdk.video.NERtcVirtualBackgroundSource
import com.netease.lava.webrtc.EglBase
import com.netease.yunxin.kit.roomkit.api.NEGlobalEventListener
import com.netease.yunxin.kit.roomkit.api.NERoomVideoFrame
import com.netease.yunxin.kit.roomkit.api.NERtcWrapper
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioEffectOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioMixingOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcAudioStreamType
import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView
import com.netease.yunxin.kit.roomkit.impl.SDKContext
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The RTC engine as the SDK uses it. The engine is one per process: it is started once, and every
 * engine callback goes to all callbacks added here. The global event listeners hear the engine
 * being started and released. Second channels are kept per repository, by name.
 */
internal class RTCRepository {
  /**
   * This is a getter rather than a stored value, so each use asks NERtcEx for its singleton and
   * every repository reaches the same engine.
   */
  val engine: NERtcEx
    get() = NERtcEx.getInstance()

  /**
   * A plain HashMap with no locking, holding only channels this instance joined successfully.
   */
  private val channels = HashMap<String, NERtcChannel>()

  /**
   * Does nothing when no SDK context is current, so starting and releasing the engine still work
   * without one.
   */
  private fun notifyGlobal(action: NEGlobalEventListener.() -> Unit) {
    SDKContext.currentOrNull?.globalEventListeners?.notifyListeners(action)
  }

  /**
   * With reuse set and the engine already started, this answers 0 at once and sends no global
   * notices; otherwise the engine is started again with the shared dispatcher. The before notice
   * goes out even if init then throws. In that case no after notice follows, -1 is returned, and
   * initialized keeps its old value.
   */
  fun initialize(context: Context, roomUuid: String?, appKey: String, option: NERtcOption, reuse: Boolean): Int {
    if (initialized && reuse) return 0
    notifyGlobal { beforeRtcEngineInitialize(roomUuid, wrapper) }
    return try {
      engine.init(context, appKey, dispatcher, option)
      initialized = true
      notifyGlobal { afterRtcEngineInitialize(roomUuid, wrapper) }
      0
    } catch (e: Exception) {
      RoomLog.e(TAG, "initialize engine failed: $e")
      -1
    }
  }

  /**
   * Global listeners hear only a before-release notice. No channels are left here:
   * RtcControllerImpl.destroy leaves them before calling this. Clearing initialized makes a later
   * initialize with reuse start the engine again.
   */
  fun release(roomUuid: String?) {
    notifyGlobal { beforeRtcEngineRelease(roomUuid, wrapper) }
    engine.release()
    initialized = false
  }

  /** Joins a second channel; an engine not started answers INVALID_STATE. */
  fun joinChannel(channel: String, token: String?, uid: Long): Int {
    // Only one channel is kept per name, so a second join of a name already held answers
    // INVALID_STATE without creating anything.
    if (channels.containsKey(channel)) return NERtcEx.INVALID_STATE
    val rtcChannel = engine.createChannel(channel) ?: return NERtcEx.INVALID_STATE
    // The channel is stored only when joinChannel answers 0; on any other code the created channel
    // object is not kept.
    return rtcChannel.joinChannel(token, uid).also { if (it == 0) channels[channel] = rtcChannel }
  }

  fun leaveChannel(channel: String): Int {
    // Removing the entry first frees the name even if leaving fails. The channel object is
    // released whatever leaveChannel answered, and that code is what the caller gets.
    val rtcChannel = channels.remove(channel) ?: return NERtcEx.INVALID_STATE
    return rtcChannel.leaveChannel().also { rtcChannel.release() }
  }

  /** A second channel joined by that name, or null. */
  fun channel(channel: String): NERtcChannel? = channels[channel]

  fun leaveAllChannels() {
    // The keys are copied first because leaveChannel removes entries during the loop, and
    // iterating the live key set would throw ConcurrentModificationException.
    channels.keys.toList().forEach { leaveChannel(it) }
  }

  /** Relays the main channel's media to every second channel joined. */
  fun startChannelMediaRelay(token: String?, channel: String, uid: Long): Int =
    engine.startChannelMediaRelay(
      NERtcChannelMediaRelayConfiguration().apply {
        sourceInfo = NERtcChannelMediaRelayConfiguration.ChannelInfo(token, channel, uid)
        // Each destination gets a null token and the same uid as the source. With no second
        // channel joined, destInfos stays empty and the engine decides the answer.
        channels.keys.forEach { destInfos[it] = NERtcChannelMediaRelayConfiguration.ChannelInfo(null, it, uid) }
      }
    )

  fun startAudioMixing(option: NERoomCreateAudioMixingOption): Int =
    engine.startAudioMixing(
      NERtcCreateAudioMixingOption().apply {
        path = option.path
        loopCount = option.loopCount
        sendEnabled = option.sendEnabled
        sendVolume = option.sendVolume
        playbackEnabled = option.playbackEnabled
        playbackVolume = option.playbackVolume
        startTimeStamp = option.startTimeStamp
        // The room's stream type enum becomes the engine's int through engineType.
        sendWithAudioType = option.sendWithAudioType.engineType
      }
    )

  fun playEffect(effectId: Int, option: NERoomCreateAudioEffectOption): Int =
    engine.playEffect(
      effectId,
      NERtcCreateAudioEffectOption().apply {
        path = option.path
        loopCount = option.loopCount
        sendEnabled = option.sendEnabled
        sendVolume = option.sendVolume
        playbackEnabled = option.playbackEnabled
        playbackVolume = option.playbackVolume
        startTimeStamp = option.startTimeStamp
        progressInterval = option.progressInterval
        sendWithAudioType = option.sendWithAudioType.engineType
      }
    )

  /**
   * Only NERtcAudioStreamTypeMain maps to 0; every other value maps to 1.
   */
  private val NERoomRtcAudioStreamType.engineType: Int
    get() = if (this == NERoomRtcAudioStreamType.NERtcAudioStreamTypeMain) 0 else 1

  /**
   * Writes to the shared companion list, so a callback added through any repository is held once
   * and hears every engine event.
   */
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

    // Volatile, so a change made by initialize or release on one thread is seen by initialize on
    // another.
    @Volatile
    private var initialized = false
    private var eglBase: EglBase? = null
    private var videoFrameCallback: ((NERoomVideoFrame) -> NERoomVideoFrame)? = null
    // Copy-on-write, so the dispatcher can loop over the list while callbacks are added or
    // removed; each loop sees the list as it stood when the loop began.
    private val callbacks = CopyOnWriteArrayList<NERtcCallbackEx>()

    // Handed to global listeners in the start and release notices. It edits the same callbacks
    // list, so a global listener's callback hears engine events just as the SDK's own do.
    private val wrapper = object : NERtcWrapper {
      override val rtcEngine: NERtcEx
        get() = NERtcEx.getInstance()

      override fun addRtcCallback(callback: NERtcCallbackEx) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
      }

      override fun removeRtcCallback(callback: NERtcCallbackEx) {
        callbacks.remove(callback)
      }
    }

    /** Hands each engine callback to every callback added. */
    private val dispatcher = object : NERtcCallbackWrapper() {
      // These overrides skip super, so the dispatcher logs nothing itself; the callbacks it
      // reaches log if they call super.
      override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) =
        callbacks.forEach { it.onJoinChannel(result, channelId, elapsed, uid) }

      override fun onLeaveChannel(result: Int) = callbacks.forEach { it.onLeaveChannel(result) }

      override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) =
        callbacks.forEach { it.onVirtualBackgroundSourceEnabled(enabled, reason) }

      override fun onLastmileQuality(quality: Int) = callbacks.forEach { it.onLastmileQuality(quality) }

      override fun onLastmileProbeResult(result: LastmileProbeResult?) =
        callbacks.forEach { it.onLastmileProbeResult(result) }

      override fun onDisconnect(reason: Int) = callbacks.forEach { it.onDisconnect(reason) }

      override fun onError(code: Int) = callbacks.forEach { it.onError(code) }

      override fun onRtcStats(stats: NERtcStats) = callbacks.forEach { it.onRtcStats(stats) }

      override fun onNetworkQuality(statsArray: Array<NERtcNetworkQualityInfo>) =
        callbacks.forEach { it.onNetworkQuality(statsArray) }

      override fun onRemoteAudioVolumeIndication(volumeArray: Array<NERtcAudioVolumeInfo>, totalVolume: Int) =
        callbacks.forEach { it.onRemoteAudioVolumeIndication(volumeArray, totalVolume) }

      override fun onLocalAudioVolumeIndication(volume: Int, vadFlag: Boolean) =
        callbacks.forEach { it.onLocalAudioVolumeIndication(volume, vadFlag) }

      override fun onAudioDeviceChanged(selected: Int) = callbacks.forEach { it.onAudioDeviceChanged(selected) }

      override fun onAudioMixingStateChanged(reason: Int) = callbacks.forEach { it.onAudioMixingStateChanged(reason) }

      override fun onAsrCaptionStateChanged(asrState: Int, code: Int, message: String?) =
        callbacks.forEach { it.onAsrCaptionStateChanged(asrState, code, message) }
    }
  }
}
