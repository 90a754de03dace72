package com.netease.yunxin.kit.roomkit.api

import android.content.Intent
import android.media.projection.MediaProjection
import com.netease.lava.api.IVideoRender
import com.netease.yunxin.kit.roomkit.api.model.NEAudioDumpType
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioEffectOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioMixingOption
import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType

/**
 * The room's audio and video controller; it can also preview before the channel is joined.
 * Calls returning Int answer with the RTC engine's code (0 = success). A channel argument names
 * the room's own RTC channel when it is empty or the room's channel name, else a second channel
 * joined with joinRtcChannel. After the room was left every call answers -1.
 */
interface NERoomRtcController : NEPreviewRoomRtcController {
  /** Joins the room's own channel, or a second channel by name. */
  fun joinRtcChannel(channel: String, callback: NECallback<Unit>)

  /** Leaves the room's own channel (my streams are then reset for all), or a second channel. */
  fun leaveRtcChannel(channel: String, callback: NECallback<Unit>)

  /** Relays my media from the room's channel to every second channel joined. */
  fun startChannelMediaRelay(callback: NECallback<Unit>)

  fun stopChannelMediaRelay(): Int

  fun setChannelProfile(profile: Int): Int

  fun setClientRole(role: Int): Int

  fun setAudioProfile(profile: Int, scenario: Int): Int

  fun setParameters(roomUuid: String, params: Map<String, Any>): Int

  fun enableEncryption(key: String, mode: NEEncryptionMode): Int

  fun disableEncryption(): Int

  /**
   * Turns my microphone stream off for all; with enableMediaPub my audio is also no longer
   * published.
   */
  fun muteMyAudio(enableMediaPub: Boolean, callback: NECallback<Unit>)

  fun unmuteMyAudio(enableMediaPub: Boolean, callback: NECallback<Unit>)

  fun muteMyVideo(callback: NECallback<Unit>)

  fun unmuteMyVideo(callback: NECallback<Unit>)

  /** Stops my audio devices, capture and playback; the others see my audio disconnected. */
  fun disconnectMyAudio(callback: NECallback<Unit>)

  fun reconnectMyAudio(callback: NECallback<Unit>)

  /** A host or cohost turns a member's audio or video off or on. */
  fun muteMemberAudio(userUuid: String, callback: NECallback<Unit>)

  fun unmuteMemberAudio(userUuid: String, callback: NECallback<Unit>)

  fun muteMemberVideo(userUuid: String, callback: NECallback<Unit>)

  fun unmuteMemberVideo(userUuid: String, callback: NECallback<Unit>)

  fun enableLocalAudio(channel: String, enable: Boolean): Int

  fun enableMediaPub(channel: String, mediaType: Int, enable: Boolean): Int

  fun setRecordDeviceMute(mute: Boolean): Int

  fun pauseLocalAudioRecording(): Int

  fun resumeLocalAudioRecording(): Int

  fun enableAudioAINS(enable: Boolean): Int

  fun enableEarBack(volume: Int): Int

  fun disableEarBack(): Int

  fun enableAudioVolumeIndication(channel: String, enable: Boolean, interval: Int, enableVad: Boolean): Int

  fun adjustRecordingSignalVolume(volume: Int): Int

  fun adjustUserPlaybackSignalVolume(userUuid: String, volume: Int): Int

  fun adjustPlaybackSignalVolume(volume: Int): Int

  fun adjustChannelPlaybackSignalVolume(channel: String, volume: Int): Int

  val isSpeakerphoneOn: Boolean

  fun setSpeakerphoneOn(on: Boolean): Int

  fun startAudioDump(type: NEAudioDumpType): Int

  fun stopAudioDump(): Int

  fun startAudioMixing(option: NERoomCreateAudioMixingOption): Int

  fun stopAudioMixing(): Int

  fun pauseAudioMixing(): Int

  fun resumeAudioMixing(): Int

  fun setAudioMixingSendVolume(volume: Int): Int

  fun setAudioMixingPlaybackVolume(volume: Int): Int

  fun playEffect(effectId: Int, option: NERoomCreateAudioEffectOption): Int

  fun stopEffect(effectId: Int): Int

  fun stopAllEffects(): Int

  fun setEffectPlaybackVolume(effectId: Int, volume: Int): Int

  fun setEffectSendVolume(effectId: Int, volume: Int): Int

  fun pauseLocalVideoCapture(): Int

  fun resumeLocalVideoCapture(): Int

  fun subscribeRemoteAudioStream(userUuid: String): Int

  fun unsubscribeRemoteAudioStream(userUuid: String): Int

  fun subscribeRemoteVideoStream(userUuid: String, streamType: NEVideoStreamType): Int

  fun unsubscribeRemoteVideoStream(userUuid: String, streamType: NEVideoStreamType): Int

  fun subscribeRemoteVideoSubStream(userUuid: String): Int

  fun unsubscribeRemoteVideoSubStream(userUuid: String): Int

  /** Draws a member's video into the render; a null render stops drawing it. */
  fun setupRemoteVideoRender(videoRender: IVideoRender?, userUuid: String): Int

  fun setupRemoteVideoSubStreamRender(videoRender: IVideoRender?, userUuid: String): Int

  /** Shares my screen with the screen capture permission's result and the projection's callback. */
  fun startScreenShare(
    data: Intent,
    callback: MediaProjection.Callback,
    resultCallback: NECallback<Unit>
  )

  fun stopScreenShare(callback: NECallback<Unit>)

  /** A host or cohost stops a member's screen share. */
  fun stopMemberScreenShare(userUuid: String, callback: NECallback<Unit>)

  /** Sends the device's sound; needs the projection a screen share started with. */
  fun enableLoopbackRecording(
    enable: Boolean,
    data: Intent?,
    callback: MediaProjection.Callback
  ): Int

  fun enableCaption(enable: Boolean): Int
}
