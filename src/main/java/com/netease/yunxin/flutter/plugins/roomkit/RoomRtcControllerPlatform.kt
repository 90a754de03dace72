/*
 * Bridges Flutter Pigeon calls for a room's real-time audio and video controls to the room kit on
 * Android. Every Pigeon method except startScreenShare resolves the room's rtcController from
 * roomUuid through NERoomService and runs a controller call. Synchronous calls answer Dart with
 * their return code wrapped by consequence, while asynchronous ones answer through the callback
 * built by simpleCallback. A missing room or controller is answered with roomContextNotFound.
 * Screen sharing is the one stateful flow: startScreenShare launches the system capture-consent
 * activity and parks the request and result, onActivityResult resumes it and keeps the granted
 * projection intent for enableLoopbackRecording, and stopScreenShare clears all of it.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NEEncryptionMode
import com.netease.yunxin.kit.roomkit.api.NERoomBeautyEffectType
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.model.NEAudioDumpType
import com.netease.yunxin.kit.roomkit.api.model.NERoomCameraPositionType
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioEffectOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioMixingOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcAudioStreamType
import com.netease.yunxin.kit.roomkit.api.model.NERoomVideoConfig
import com.netease.yunxin.kit.roomkit.api.model.NERoomVirtualBackgroundSource
import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.PluginRegistry

/**
 * Takes the launcher it registers itself on in init, and acts as the Pigeon host API, the plugin
 * lifecycle hook and the activity-result listener for the screen-capture consent dialog.
 */
class RoomRtcControllerPlatform(private val activityResultLauncher: ActivityResultLauncher) :
  Pigeon.RoomRtcControllerApi, IPlatform, PluginRegistry.ActivityResultListener {

  /**
   * Set only in onAttachedToEngine. startScreenShare reads it, so calling that before the engine
   * attaches throws UninitializedPropertyAccessException.
   */
  private lateinit var applicationContext: Context

  /**
   * Non-null while a consent dialog launched by startScreenShare is pending. startScreenShare uses
   * it as its duplicate guard, and onActivityResult reads its roomUuid to find the room.
   */
  private var startScreenShareRequest: Pigeon.StartScreenShareRequest? = null

  /**
   * The Dart result for the pending startScreenShare. onActivityResult or stopScreenShare answers
   * it and then clears it, so a parked call receives a single reply.
   */
  private var startScreenShareResult: Pigeon.Result<Pigeon.SimpleResponse>? = null

  /**
   * Projection grant kept after a screen share starts. enableLoopbackRecording refuses to enable
   * without it, and stopScreenShare resets it to null.
   */
  private var mediaProjectionIntent: Intent? = null

  /**
   * One no-op callback object, created on first use and passed to both startScreenShare and
   * enableLoopbackRecording, so both controller calls receive the same instance.
   */
  private val mediaProjectionCallback by lazy { object : MediaProjection.Callback() {} }

  // Activity request codes may only use the lower 16 bits
  private val screenShareRequestCode = hashCode() and 0xffff

  /**
   * Resolved on first access rather than at construction, then reused by every method. The room
   * context is still looked up afresh on each call, so a roomUuid with no current context yields
   * roomContextNotFound.
   */
  private val roomService: NERoomService by lazy {
    NERoomKit.getInstance().getService(NERoomService::class.java)
  }

  init {
    // Registering at construction means the consent activity's result can reach onActivityResult
    // before any startScreenShare runs.
    activityResultLauncher.addActivityResultListener(this)
  }

  override fun subscribeRemoteAudioStream(
    roomUuid: String,
    userUuid: String,
    subscribe: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // The subscribe flag picks the subscribe or unsubscribe call, and either return code goes
    // through consequence. A missing context or controller falls to roomContextNotFound, so the
    // single result.success below always sends exactly one value.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        consequence(
          if (subscribe) {
            it.subscribeRemoteAudioStream(userUuid)
          } else {
            it.unsubscribeRemoteAudioStream(userUuid)
          }
        )
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun subscribeRemoteVideoStream(
    roomUuid: String,
    userUuid: String,
    streamType: Long,
    subscribe: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        // Only 0 maps to HIGH. Any other value, for example 1 or 7, maps to LOW, and the same type
        // is used for both subscribing and unsubscribing.
        val type =
          if (streamType == 0L) {
            NEVideoStreamType.HIGH
          } else {
            NEVideoStreamType.LOW
          }
        consequence(
          if (subscribe) {
            it.subscribeRemoteVideoStream(userUuid, type)
          } else {
            it.unsubscribeRemoteVideoStream(userUuid, type)
          }
        )
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun subscribeRemoteSubStreamVideo(
    roomUuid: String,
    userUuid: String,
    subscribe: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // Same shape as subscribeRemoteAudioStream, but it acts on the remote user's video sub stream,
    // with no stream type to choose.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        consequence(
          if (subscribe) {
            it.subscribeRemoteVideoSubStream(userUuid)
          } else {
            it.unsubscribeRemoteVideoSubStream(userUuid)
          }
        )
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun setChannelProfile(
    roomUuid: String,
    value: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // result.success returns Unit, so the let value is non-null once it runs, and the elvis
    // answers only when the context or controller is missing. The Long from Dart is narrowed with
    // toInt, which keeps the low 32 bits: 4294967297L becomes 1.
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(consequence(it.setChannelProfile(value.toInt())))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun enableEncryption(
    roomUuid: String,
    gmEncryptKey: String,
    encryptionMode: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // encryptionMode is used as an index into NEEncryptionMode.values(), so Dart must send the
      // 0-based position in declaration order. For example, 0 selects the first constant.
      val encryptMode = NEEncryptionMode.values()[encryptionMode.toInt()]
      result.success(consequence(it.enableEncryption(gmEncryptKey, encryptMode)))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun disableEncryption(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    // Needs no key or mode and answers with the controller's return code wrapped by consequence.
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(consequence(it.disableEncryption()))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun enableVirtualBackground(
    roomUuid: String,
    enabled: Boolean,
    backgroundSource: Pigeon.NERoomVirtualBackgroundSource,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // Each Long field of the Pigeon source is narrowed to Int. An ARGB color sent as 4278255360L
    // (0xFF00FF00) becomes the Int -16711936, which carries the same bit pattern.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        consequence(
          it.enableVirtualBackground(
            enabled,
            NERoomVirtualBackgroundSource(
              backgroundSourceType = backgroundSource.backgroundSourceType.toInt(),
              color = backgroundSource.color.toInt(),
              source = backgroundSource.source,
              blurDegree = backgroundSource.blurDegree.toInt()
            )
          )
        )
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun disconnectMyAudio(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // Asynchronous: the reply is sent by the callback from simpleCallback rather than here, so
    // this method returns before Dart gets its answer.
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      it.disconnectMyAudio(simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun reconnectMyAudio(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // Mirrors disconnectMyAudio and is answered asynchronously through simpleCallback in the same
    // way.
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      it.reconnectMyAudio(simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun adjustRecordingSignalVolume(
    roomUuid: String,
    volume: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(consequence(it.adjustRecordingSignalVolume(volume.toInt())))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun adjustUserPlaybackSignalVolume(
    roomUuid: String,
    userUuid: String,
    volume: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // Targets the playback volume of one remote user identified by userUuid, with the volume
    // narrowed to Int.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        consequence(it.adjustUserPlaybackSignalVolume(userUuid, volume.toInt()))
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun setClientRole(
    roomUuid: String,
    role: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // The role is forwarded as a plain Int, and its meaning is left to the controller.
      result.success(consequence(it.setClientRole(role.toInt())))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun enableAudioAINS(
    roomUuid: String,
    enable: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(consequence(it.enableAudioAINS(enable)))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun enableAudioVolumeIndication(
    roomUuid: String,
    channel: String,
    enable: Boolean,
    interval: Long,
    enableVad: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // Forwards channel, the enable flag, the Int-narrowed interval and the VAD flag unchanged.
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(
        consequence(it.enableAudioVolumeIndication(channel, enable, interval.toInt(), enableVad))
      )
    }
      ?: result.success(roomContextNotFound)
  }

  override fun enableEarBack(
    roomUuid: String,
    enable: Boolean,
    volume: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        // volume is read only when enabling. Disabling calls disableEarBack and ignores it.
        consequence(if (enable) it.enableEarBack(volume.toInt()) else it.disableEarBack())
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun enableCaption(
    roomUuid: String,
    enable: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(consequence(it.enableCaption(enable)))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun enableBeauty(
    roomUuid: String,
    isOpenBeauty: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        consequence(it.enableBeauty(isOpenBeauty))
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun enableLocalAudio(
    roomUuid: String,
    channel: String,
    enable: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // Audio capture is toggled per channel name, and the return code is wrapped as usual.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        consequence(it.enableLocalAudio(channel, enable))
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun enableMediaPub(
    roomUuid: String,
    channel: String,
    mediaType: Long,
    enable: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // mediaType is forwarded as an Int whose values are interpreted by the controller.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        consequence(it.enableMediaPub(channel, mediaType.toInt(), enable))
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun enableLoopbackRecording(
    roomUuid: String,
    enable: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // Enabling needs the projection intent stored after a successful screen share. Disabling
      // skips this check and passes whatever intent is held, possibly null.
      if (enable && mediaProjectionIntent == null) {
        // Answers with code -1, then returns from the whole method, since let is inline. The
        // controller call and the elvis branch are both skipped.
        result.success(consequence(-1, "Loopback recording is only supported when screen sharing"))
        return
      }
      result.success(
        consequence(
          it.enableLoopbackRecording(enable, mediaProjectionIntent, mediaProjectionCallback)
        )
      )
    }
      ?: result.success(roomContextNotFound)
  }

  override fun setBeautyEffect(
    roomUuid: String,
    beautyType: Long,
    level: Double,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        // beautyType is an index into NERoomBeautyEffectType.values() in declaration order, and
        // the Double level is narrowed to Float.
        consequence(it.setBeautyEffect(NERoomBeautyEffectType.values()[beautyType.toInt()], level.toFloat()))
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun setBeautyFilterLevel(
    roomUuid: String,
    level: Double,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        // The filter strength arrives as a Double and is passed as Float.
        consequence(it.setBeautyFilterLevel(level.toFloat()))
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun muteMyAudio(
    roomUuid: String,
    enableMediaPub: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // enableMediaPub is forwarded to the controller, and the reply comes asynchronously through
      // simpleCallback.
      it.muteMyAudio(enableMediaPub, simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun unmuteMyAudio(
    roomUuid: String,
    enableMediaPub: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // Counterpart of muteMyAudio with the same flag and the same asynchronous reply.
      it.unmuteMyAudio(enableMediaPub, simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun isSpeakerphoneOn(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // Reports the state through the response code: 0 when the speakerphone is on, 1 when it is
      // off.
      result.success(consequence(if (!it.isSpeakerphoneOn) 1 else 0))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun setSpeakerphoneOn(
    roomUuid: String,
    on: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(consequence(it.setSpeakerphoneOn(on)))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun startAudioDump(
    roomUuid: String,
    type: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // Maps 1 to ALL and 2 to WAV. Every other value, for example 0 or 3, falls back to PCM.
      val rtcType = type.let { if (it == 1L) NEAudioDumpType.ALL else if (it == 2L) NEAudioDumpType.WAV else NEAudioDumpType.PCM }
      result.success(consequence(it.startAudioDump(rtcType)))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun setParameters(roomUuid: String, params: Map<String, Any>, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // roomUuid is passed along with the params map. The controller's return value is not
      // inspected.
      it.setParameters(roomUuid, params)
      // Answers consequence() with its defaults whatever setParameters did, once the controller
      // exists.
      result.success(consequence())
    }
      ?: result.success(roomContextNotFound)
  }

  override fun stopAudioDump(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(consequence(it.stopAudioDump()))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun startRtcChannelMediaRelay(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // Starting the relay is asynchronous and answered through simpleCallback.
      it.startChannelMediaRelay(simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun stopRtcChannelMediaRelay(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        // Unlike starting, stopping the relay is synchronous, so its return code is answered right
        // away.
        consequence(it.stopChannelMediaRelay())
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun startAudioMixing(
    roomUuid: String,
    option: Pigeon.CreateAudioMixingOption,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // Options are passed positionally, so their order must match NERoomCreateAudioMixingOption's
    // constructor. AUDIO_STREAM_TYPE_MAIN selects the main stream, and every other value selects
    // Sub.
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(
        consequence(
          it.startAudioMixing(
            NERoomCreateAudioMixingOption(
              option.path,
              option.loopCount.toInt(),
              option.sendEnabled,
              option.sendVolume.toInt(),
              option.playbackEnabled,
              option.playbackVolume.toInt(),
              option.startTimeStamp,
              if (option.sendWithAudioType == Pigeon.AudioStreamType.AUDIO_STREAM_TYPE_MAIN)
                NERoomRtcAudioStreamType.NERtcAudioStreamTypeMain
              else NERoomRtcAudioStreamType.NERtcAudioStreamTypeSub
            )
          )
        )
      )
    }
      ?: result.success(roomContextNotFound)
  }

  override fun stopAudioMixing(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // Stop, pause and resume of mixing take no arguments beyond the room and answer the
      // controller's return code.
      result.success(consequence(it.stopAudioMixing()))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun pauseAudioMixing(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(consequence(it.pauseAudioMixing()))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun resumeAudioMixing(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(consequence(it.resumeAudioMixing()))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun setAudioMixingSendVolume(
    roomUuid: String,
    volume: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // Send and playback mixing volumes are set separately, each narrowed to Int.
      result.success(consequence(it.setAudioMixingSendVolume(volume.toInt())))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun setAudioMixingPlaybackVolume(
    roomUuid: String,
    volume: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(consequence(it.setAudioMixingPlaybackVolume(volume.toInt())))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun playEffect(
    roomUuid: String,
    id: Long,
    option: Pigeon.CreateAudioEffectOption,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // The effect id is narrowed to Int. Unlike the mixing option, the effect option also carries
    // progressInterval. The same MAIN-or-Sub stream rule applies.
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(
        consequence(
          it.playEffect(
            id.toInt(),
            NERoomCreateAudioEffectOption(
              option.path,
              option.loopCount.toInt(),
              option.sendEnabled,
              option.sendVolume.toInt(),
              option.playbackEnabled,
              option.playbackVolume.toInt(),
              option.startTimeStamp,
              option.progressInterval,
              if (option.sendWithAudioType == Pigeon.AudioStreamType.AUDIO_STREAM_TYPE_MAIN)
                NERoomRtcAudioStreamType.NERtcAudioStreamTypeMain
              else NERoomRtcAudioStreamType.NERtcAudioStreamTypeSub
            )
          )
        )
      )
    }
      ?: result.success(roomContextNotFound)
  }

  override fun stopEffect(roomUuid: String, id: Long, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // The id is narrowed with toInt in the same way as in playEffect, so values that wrap will
      // not match.
      result.success(consequence(it.stopEffect(id.toInt())))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun stopAllEffects(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(consequence(it.stopAllEffects()))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun setEffectPlaybackVolume(
    roomUuid: String,
    id: Long,
    volume: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // Both the effect id and the volume are narrowed to Int before the call.
      result.success(consequence(it.setEffectPlaybackVolume(id.toInt(), volume.toInt())))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun setEffectSendVolume(roomUuid: String, id: Long, volume: Long, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(consequence(it.setEffectSendVolume(id.toInt(), volume.toInt())))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun setLocalAudioProfile(roomUuid: String, profile: Long, scenario: Long, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // profile and scenario are forwarded to the controller's setAudioProfile as Ints.
      result.success(consequence(it.setAudioProfile(profile.toInt(), scenario.toInt())))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun adjustPlaybackSignalVolume(roomUuid: String, channel: String?, volume: Long, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    // A null channel adjusts overall playback volume. A named channel adjusts only that channel's
    // playback.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        consequence(
          if (channel == null) {
            it.adjustPlaybackSignalVolume(volume.toInt())
          } else {
            it.adjustChannelPlaybackSignalVolume(channel, volume.toInt())
          }
        )
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun setRecordDeviceMute(roomUuid: String, mute: Boolean, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // The mute flag goes straight to the controller, and its return code is answered.
      result.success(consequence(it.setRecordDeviceMute(mute)))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun startPreview(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    // Preview start needs only the room's controller, and its return code is wrapped as usual.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let { consequence(it.startPreview()) }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun stopPreview(roomUuid: String, releaseRtc: Boolean, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    // releaseRtc is passed through unchanged to stopPreview.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let { consequence(it.stopPreview(releaseRtc)) }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun pauseLocalAudioRecording(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    // The pause and resume pairs for local audio recording and video capture share this
    // synchronous shape.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let { consequence(it.pauseLocalAudioRecording()) }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun resumeLocalAudioRecording(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let { consequence(it.resumeLocalAudioRecording()) }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun pauseLocalVideoCapture(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let { consequence(it.pauseLocalVideoCapture()) }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun resumeLocalVideoCapture(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let { consequence(it.resumeLocalVideoCapture()) }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun setLocalVideoConfig(roomUuid: String, videoConfig: Pigeon.RoomVideoConfig, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    // Only width, height and fps are read from the Pigeon config, each narrowed to Int.
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      result.success(
        consequence(it.setLocalVideoConfig(
          NERoomVideoConfig(
            width = videoConfig.width.toInt(),
            height = videoConfig.height.toInt(),
            fps = videoConfig.fps.toInt()
          )
        ))
      )
    }
      ?: result.success(roomContextNotFound)
  }

  /**
   * This only launches the consent dialog, and the share actually starts in onActivityResult.
   * Request and result are stored only after launch reports success, so a failed launch leaves no
   * pending state and a later call may retry.
   */
  override fun startScreenShare(request: Pigeon.StartScreenShareRequest, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    // A pending request blocks new ones, which are answered with -1 "duplicate request" while the
    // first stays parked.
    if (startScreenShareRequest == null) {
      val manager =
        applicationContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
      val intent = manager.createScreenCaptureIntent()
      // The launch uses this instance's screenShareRequestCode, which lets onActivityResult
      // recognise the reply as its own.
      if (activityResultLauncher.launch(intent, screenShareRequestCode)) {
        startScreenShareRequest = request
        startScreenShareResult = result
      } else {
        result.success(consequence(-1, "request screen capture intent error"))
      }
    } else {
      result.success(consequence(-1, "duplicate request"))
    }
  }

  override fun stopScreenShare(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // Pending consent state and the stored projection intent are cleared before the room lookup,
    // so they are reset even when the room context is missing; a pending startScreenShare is
    // answered as failed first. Loopback recording cannot be enabled again until a new screen
    // share starts.
    startScreenShareResult?.success(consequence(-1, "request screen capture intent error"))
    startScreenShareRequest = null
    startScreenShareResult = null
    mediaProjectionIntent = null
    // The controller stop is answered asynchronously through simpleCallback, and a missing room
    // gets roomContextNotFound.
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      it.stopScreenShare(simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun stopMemberScreenShare(
    roomUuid: String,
    uuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // uuid is forwarded to the controller, and the reply arrives through simpleCallback.
      it.stopMemberScreenShare(uuid, simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun addBeautyFilter(roomUuid: String, path: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    // The path is forwarded as given, with no check on it here.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        consequence(it.addBeautyFilter(path))
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun addBeautySticker(roomUuid: String, path: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        consequence(it.addBeautySticker(path))
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun removeBeautyFilter(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    // Removal takes no arguments beyond the room and answers the controller's return code.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        consequence(it.removeBeautyFilter())
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun removeBeautySticker(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        consequence(it.removeBeautySticker())
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun startBeauty(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    // Start and stop of beauty processing are synchronous and share this shape.
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let { consequence(it.startBeauty()) }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun stopBeauty(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let { consequence(it.stopBeauty()) }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun switchCamera(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let { consequence(it.switchCamera()) }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun switchCameraWithPosition(
    roomUuid: String,
    cameraPos: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    val response =
      roomService.getRoomContext(roomUuid)?.rtcController?.let {
        // 1 selects FRONT. Both 0 and every other value, for example 2, select BACK.
        consequence(it.switchCameraWithPosition(if (cameraPos == 0L) NERoomCameraPositionType.BACK
        else if (cameraPos == 1L) NERoomCameraPositionType.FRONT else NERoomCameraPositionType.BACK))
      }
        ?: roomContextNotFound
    result.success(response)
  }

  override fun joinRtcChannel(
    roomUuid: String,
    channel: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // Joining is asynchronous: the callback from simpleCallback answers Dart once the controller
      // reports back.
      it.joinRtcChannel(channel, simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun leaveRtcChannel(
    roomUuid: String,
    channel: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // Leaving mirrors joinRtcChannel and is answered asynchronously.
      it.leaveRtcChannel(channel, simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun muteMemberAudio(
    roomUuid: String,
    uuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      // Remote member mute and unmute for audio and video all answer through simpleCallback.
      it.muteMemberAudio(uuid, simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun unmuteMemberAudio(
    roomUuid: String,
    uuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      it.unmuteMemberAudio(uuid, simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun muteMemberVideo(
    roomUuid: String,
    uuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      it.muteMemberVideo(uuid, simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun unmuteMemberVideo(
    roomUuid: String,
    uuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      it.unmuteMemberVideo(uuid, simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun muteMyVideo(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    // Own video mute and unmute take only the room and answer asynchronously.
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      it.muteMyVideo(simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  override fun unmuteMyVideo(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    roomService.getRoomContext(roomUuid)?.rtcController?.let {
      it.unmuteMyVideo(simpleCallback(result))
    }
      ?: result.success(roomContextNotFound)
  }

  /**
   * Resumes the screen share parked by startScreenShare when the consent activity returns.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    // Both conditions must hold: the code matches this instance's hashCode masked to 0..65535
    // (0x1234ABCD gives 0xABCD), and a request is pending. Otherwise it returns false so other
    // listeners can handle the result.
    if (requestCode == screenShareRequestCode && startScreenShareRequest != null) {
      if (resultCode == Activity.RESULT_OK && data != null) {
        // Listeners hear onScreenShareStarted before the room lookup, so they are notified even
        // when the room context turns out to be missing.
        RoomKitEventDispatcher.forEachListener { it.onScreenShareStarted() }
        roomService.getRoomContext(startScreenShareRequest!!.roomUuid)?.rtcController?.let {
          // BeforeScreenCaptureNotifier goes to listeners only when the controller exists, just
          // before the capture starts.
          RoomKitEventDispatcher.forEachListener(BeforeScreenCaptureNotifier)
          // The trailing block handed to simpleCallback stores the granted intent in
          // mediaProjectionIntent, which is what lets enableLoopbackRecording proceed later.
          it.startScreenShare(
            data,
            mediaProjectionCallback,
            simpleCallback(startScreenShareResult!!) { mediaProjectionIntent = data }
          )
        }
          ?: startScreenShareResult!!.success(roomContextNotFound)
      } else {
        // Covers both a denied dialog and a RESULT_OK with no data.
        startScreenShareResult!!.success(consequence(-1, "request screen capture intent error"))
      }
      // Cleared in every matched case, so a new startScreenShare is accepted. A reply still
      // pending through simpleCallback keeps its own reference to the result.
      startScreenShareRequest = null
      startScreenShareResult = null
      // Returning true marks this activity result as consumed by this listener.
      return true
    }
    return false
  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // The context is stored before setup, so the first incoming Pigeon call can already use it.
    applicationContext = binding.applicationContext
    Pigeon.RoomRtcControllerApi.setup(binding.binaryMessenger, this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Passing null unregisters the handlers on this messenger. Pending screen-share state and the
    // stored intent are left untouched.
    Pigeon.RoomRtcControllerApi.setup(binding.binaryMessenger, null)
  }
}
