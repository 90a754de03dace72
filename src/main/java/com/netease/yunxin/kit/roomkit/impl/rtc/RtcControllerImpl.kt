/*
 * Drives the room's audio and video for the local member. Engine calls go through helpers that
 * answer ROOM_LEFT once destroy has run; a user uuid is turned into its RTC uid, and a channel
 * name picks either the room's channel or a second channel. Changes others must see become server
 * stream calls: turning something off acts on the engine first, while turning it on asks the
 * server first and touches the engine only on success. A property listener keeps the engine in
 * line with server-set states. The engine callback reports joins, leaves and errors to the room's
 * lambdas and listeners.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import android.content.Intent
import android.media.projection.MediaProjection
import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcChannel
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEEncryptionMode
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.api.model.NEAudioDumpType
import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioEffectOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioMixingOption
import com.netease.yunxin.kit.roomkit.api.model.NERtcServerConfig
import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.model.AudioStateChange
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomRole
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.model.ScreenShareStateChange
import com.netease.yunxin.kit.roomkit.impl.model.VideoStateChange
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RtcRepository
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeListener
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The room's audio and video: the local member's streams in the room's RTC channel, and second
 * channels by name. What the others must know of my streams goes through the room server
 * (rtcServer), whose stream events then set every member's state; the engine follows the local
 * member's state, so a host muting me turns my microphone off. After the room closed every call
 * answers ROOM_LEFT.
 */
internal class RtcControllerImpl(
  private val agentUser: String?,
  private val options: NEJoinRoomOptions,
  serverConfig: NERtcServerConfig?,
  private val templateResult: RoomTemplateResult,
  private val joinResult: JoinRoomResult,
  private val roomData: RoomData,
  private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
  private val connectionListener: (Boolean) -> Unit,
  private val roomRepository: RoomRepository,
  private val rtcServer: RtcRepository,
  private val onLeaveChannel: () -> Unit,
  private val onError: (Int) -> Unit,
  private val reporter: InRoomReporter,
) : PreviewControllerImpl(roomData.roomUuid), NERoomRtcController, IDestroyable {

  private val localMember
    get() = roomData.localMember

  /**
   * A member with no RTC uid, or one that is not a number, joins and relays as uid 0.
   */
  private val localUid: Long
    get() = localMember.rtcUid?.toLongOrNull() ?: 0L

  /**
   * Set once by destroy and never cleared; every helper below checks it before touching the engine
   * or the server.
   */
  private var destroyed = false
  /**
   * These keep the last launched mute or unmute job of each kind so it can be awaited. A new call
   * replaces the reference without cancelling the earlier job.
   */
  private var audioSyncJob: Job? = null
  private var videoSyncJob: Job? = null

  override val isSupported: Boolean
    get() = templateResult.supportedFeatures.rtc

  /** The room's engine starts with the RTC key the join gave the local member. */
  override val rtcKey: String?
    get() = localMember.rtcKey

  /** The engine follows the local member's stream states as the server's events set them. */
  private val localStreamListener = PropertyChangeListener { event ->
    val engine = rtcRepository.engine
    // Audio only mutes the send stream, so the microphone stays started. Video turns local capture
    // on or off. Screen share is only ever stopped here, because starting it needs the projection
    // intent that startScreenShare receives.
    when (event) {
      is AudioStateChange -> engine.muteLocalAudioStream(!event.newValue)
      is VideoStateChange -> engine.enableLocalVideo(event.newValue)
      is ScreenShareStateChange -> if (!event.newValue) engine.stopScreenCapture()
    }
  }

  init {
    this.serverConfig = serverConfig
    // The listener is removed again in destroy. In between, every server event that changes the
    // local member's streams reaches the engine.
    localMember.addPropertyChangeListener(localStreamListener)
  }

  /**
   * Defers the notice through postLaunch instead of calling listeners from inside the engine
   * callback.
   */
  private fun notifyListenersDelay(action: NERoomListener.() -> Unit) {
    postLaunch { roomListenerRegistry.notifyListeners(action) }
  }

  override val rtcCallback: NERtcCallbackEx = object : NERtcCallbackWrapper() {
    override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
      super.onJoinChannel(result, channelId, elapsed, uid)
      // Result 0 marks the local member as in the channel on this client and reports a connection.
      // Any other result goes to the room's onError, and the flag is left as it was.
      if (result == 0) {
        localMember.isInRtcChannelOnClientSide = true
        connectionListener(true)
      } else {
        this@RtcControllerImpl.onError(result)
      }
    }

    // Clears the in-channel flag whatever the result code is, then lets the room react.
    override fun onLeaveChannel(result: Int) {
      super.onLeaveChannel(result)
      localMember.isInRtcChannelOnClientSide = false
      this@RtcControllerImpl.onLeaveChannel()
    }

    // Reports the lost connection to the room first, then to listeners under the room's channel
    // name.
    override fun onDisconnect(reason: Int) {
      super.onDisconnect(reason)
      connectionListener(false)
      notifyListenersDelay { onRtcChannelDisconnect(roomData.rtcCid, reason) }
    }

    // The outer label is needed here because inside this object a bare onError would call this
    // override again.
    override fun onError(code: Int) {
      super.onError(code)
      this@RtcControllerImpl.onError(code)
      notifyListenersDelay { onRtcChannelError(roomData.rtcCid, code) }
    }

    // There is no super call, so the wrapper does not log this event or the local volume one.
    override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
      notifyListenersDelay { onRtcVirtualBackgroundSourceEnabled(enabled, reason) }
    }

    override fun onLocalAudioVolumeIndication(volume: Int, vadFlag: Boolean) {
      notifyListenersDelay { onRtcLocalAudioVolumeIndication(roomData.rtcCid, volume, vadFlag) }
    }

    /** Volumes of users that are no member of the room are left out. */
    override fun onRemoteAudioVolumeIndication(volumeArray: Array<NERtcAudioVolumeInfo>, totalVolume: Int) {
      // Engine uids are mapped to member uuids through roomData. With three entries where one uid
      // belongs to no member, two volume infos are sent, and totalVolume passes on unchanged.
      val volumes = volumeArray.mapNotNull { info ->
        roomData.getMember(info.uid)?.let { NEMemberVolumeInfo(it.uuid, info.volume) }
      }
      notifyListenersDelay { onRtcRemoteAudioVolumeIndication(roomData.rtcCid, volumes, totalVolume) }
    }

    override fun onAudioDeviceChanged(selected: Int) {
      super.onAudioDeviceChanged(selected)
      // The engine's device code is used as an index into NEAudioOutputDevice, and a code past the
      // end of the enum drops the event silently.
      val device = NEAudioOutputDevice.values().getOrNull(selected) ?: return
      notifyListenersDelay { onRtcAudioOutputDeviceChanged(device) }
    }

    override fun onAudioMixingStateChanged(reason: Int) {
      super.onAudioMixingStateChanged(reason)
      notifyListenersDelay { onAudioMixingStateChanged(reason) }
    }

    override fun onAsrCaptionStateChanged(asrState: Int, code: Int, message: String?) {
      super.onAsrCaptionStateChanged(asrState, code, message)
      notifyListenersDelay { onCaptionStateChanged(asrState, code, message) }
    }
  }

  /** After the room closed every engine code becomes ROOM_LEFT, the preview's calls included. */
  override fun handleResult(result: Int): Int = if (destroyed) ROOM_LEFT else result

  /** Runs an engine call unless the room was left. */
  private inline fun rtc(block: NERtcEx.() -> Int): Int =
    if (destroyed) ROOM_LEFT else rtcRepository.engine.block()

  /** Runs an engine call for a member's RTC uid; a user who is no member is INVALID_PARAM. */
  private inline fun rtcFor(userUuid: String, block: NERtcEx.(Long) -> Int): Int {
    // This is null for a user not in the room, or one whose RTC uid is missing or not a number.
    val uid = roomData.getMember(userUuid)?.rtcUid?.toLongOrNull()
    // The destroyed check still comes first, so after the room closed an unknown user also gets
    // ROOM_LEFT.
    return rtc { if (uid == null) NERtcEx.INVALID_PARAM else block(uid) }
  }

  /** The name of a second channel, or null for the room's own channel. */
  private fun secondChannel(channel: String?): String? =
    channel?.takeUnless { it.isEmpty() || it == roomData.rtcCid }

  /** Runs a call on the second channel so named (INVALID_STATE if not joined), or on the engine. */
  private inline fun channelCall(channel: String, second: NERtcChannel.() -> Int, own: NERtcEx.() -> Int): Int {
    // Given "" or the room's own rtcCid, own runs on the engine. Given any other name, second runs
    // on that channel, or INVALID_STATE comes back if it was never joined.
    val name = secondChannel(channel) ?: return rtc(own)
    return rtc { rtcRepository.channel(name)?.second() ?: NERtcEx.INVALID_STATE }
  }

  /** Runs a call answered through callback, unless the room was left. */
  private fun launchInRoom(
    callback: NECallback<Unit>,
    block: suspend CoroutineScope.() -> NEResult<Unit>
  ): Job? {
    // Answers at once without launching. The null return means a mute or unmute after destroy sets
    // audioSyncJob or videoSyncJob to null.
    if (destroyed) {
      callback.onResult(ROOM_LEFT, "room has been left", null)
      return null
    }
    return launch(callback, block)
  }

  /**
   * Always acts on the local member; stream changes for other members go through
   * updateMemberStream.
   */
  private suspend fun syncMyStream(type: String, on: Boolean) =
    rtcServer.updateStreamState(roomData.roomUuid, localMember.uuid, type, on)

  // ---- channels ----

  /**
   * Joins the room's channel as the local member with a fresh token, the local streams as the
   * member's state says and the join options' audio device and subscription settings.
   */
  fun joinRoomRtcChannel(): Int {
    RoomLog.i(TAG, "join room rtc channel: ${roomData.rtcCid}")
    // initRTC runs before any setting below, so every setting lands on a started engine.
    initRTC()
    val engine = rtcRepository.engine
    // All settings are applied before joinChannel, so the member enters with the audio device,
    // mute and video state its member record holds.
    engine.setParameters(mapOf(KEY_AUTO_SUBSCRIBE_AUDIO to options.autoSubscribeAudio))
    engine.enableLocalAudio(options.enableMyAudioDeviceOnJoinRtc)
    engine.muteLocalAudioStream(!localMember.isAudioOn)
    engine.enableLocalVideo(localMember.isVideoOn)
    return engine.joinChannel(localMember.getOneshotRtcToken(), roomData.rtcCid, localUid)
  }

  override fun joinRtcChannel(channel: String, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "joinRtcChannel: $channel")
    val name = secondChannel(channel)
    launchInRoom(callback) {
      // A null name (empty, or the room's rtcCid) joins the room's channel; any other name joins a
      // second channel with no token.
      NEResult(if (name == null) joinRoomRtcChannel() else rtcRepository.joinChannel(name, null, localUid))
    }
  }

  override fun leaveRtcChannel(channel: String, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "leaveRtcChannel: $channel")
    val name = secondChannel(channel)
    launchInRoom(callback) {
      // Leaving a second channel needs no server call; only leaving the room's channel resets my
      // streams on the server.
      if (name != null) return@launchInRoom NEResult(rtcRepository.leaveChannel(name))
      val code = rtcRepository.engine.leaveChannel()
      if (code != 0) NEResult(code) else rtcServer.resetStreams(roomData.roomUuid, localMember.uuid)
    }
  }

  /** Leaves every channel on this device only, as when the room moves me out. */
  fun leaveLocalRtcChannel() {
    RoomLog.i(TAG, "leave local rtc channel")
    // Second channels are left first, then the room's channel. The server is not told, so my
    // stream states there stay as they were.
    rtcRepository.leaveAllChannels()
    rtcRepository.engine.leaveChannel()
  }

  override fun startChannelMediaRelay(callback: NECallback<Unit>) {
    RoomLog.api(TAG, "startChannelMediaRelay")
    launchInRoom(callback) {
      // The relay source is the room's channel, and an absent rtcCid becomes an empty name. The
      // destinations are the second channels joined at this moment.
      NEResult(rtcRepository.startChannelMediaRelay(null, roomData.rtcCid.orEmpty(), localUid))
    }
  }

  override fun stopChannelMediaRelay(): Int = rtc { stopChannelMediaRelay() }

  override fun setChannelProfile(profile: Int): Int = rtc { setChannelProfile(profile) }

  override fun setClientRole(role: Int): Int = rtc { setClientRole(role) }

  override fun setAudioProfile(profile: Int, scenario: Int): Int = rtc { setAudioProfile(profile, scenario) }

  override fun setParameters(roomUuid: String, params: Map<String, Any>): Int = rtc { setParameters(params) }

  /**
   * The mode's ordinal is passed as the engine's mode code, so NEEncryptionMode's order must match
   * the engine's codes.
   */
  override fun enableEncryption(key: String, mode: NEEncryptionMode): Int =
    rtc { enableEncryption(true, mode.ordinal, key) }

  /**
   * Turning encryption off passes mode 0 and a null key.
   */
  override fun disableEncryption(): Int = rtc { enableEncryption(false, 0, null) }

  // ---- my audio and video ----

  override fun muteMyAudio(enableMediaPub: Boolean, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "muteMyAudio: enableMediaPub=$enableMediaPub")
    // The engine acts first, so my audio stops being sent at once even if the server call fails;
    // if it does fail, the others' view still shows me unmuted.
    audioSyncJob = launchInRoom(callback) {
      rtcRepository.engine.muteLocalAudioStream(true)
      // With enableMediaPub, audio publication is also stopped, as media type 0.
      if (enableMediaPub) rtcRepository.engine.enableMediaPub(MEDIA_TYPE_AUDIO, false)
      syncMyStream(AUDIO, false)
    }
  }

  override fun unmuteMyAudio(enableMediaPub: Boolean, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "unmuteMyAudio: enableMediaPub=$enableMediaPub")
    audioSyncJob = launchInRoom(callback) {
      // The server goes first, so the send stream resumes only after the server accepts; a refused
      // unmute leaves me muted.
      syncMyStream(AUDIO, true).also {
        if (it.isSuccess()) {
          rtcRepository.engine.muteLocalAudioStream(false)
          if (enableMediaPub) rtcRepository.engine.enableMediaPub(MEDIA_TYPE_AUDIO, true)
        }
      }
    }
  }

  override fun muteMyVideo(callback: NECallback<Unit>) {
    RoomLog.api(TAG, "muteMyVideo")
    // The order matches muteMyAudio: capture stops on this device before the server hears.
    videoSyncJob = launchInRoom(callback) {
      rtcRepository.engine.enableLocalVideo(false)
      syncMyStream(VIDEO, false)
    }
  }

  override fun unmuteMyVideo(callback: NECallback<Unit>) {
    RoomLog.api(TAG, "unmuteMyVideo")
    videoSyncJob = launchInRoom(callback) {
      syncMyStream(VIDEO, true).also {
        if (it.isSuccess()) rtcRepository.engine.enableLocalVideo(true)
      }
    }
  }

  /** Turns my video off on this device; the server hears of it only with needSyncToRemote. */
  fun invokeMuteMyVideoInner(needSyncToRemote: Boolean, reason: String?) {
    RoomLog.i(TAG, "mute my video: sync=$needSyncToRemote, reason=$reason")
    rtcRepository.engine.enableLocalVideo(false)
    // Launched with no callback, so a failed server call is reported to no one. The job is kept
    // for waitUntilAudioAndVideoSyncJobsFinished.
    if (needSyncToRemote) videoSyncJob = launch(null) { syncMyStream(VIDEO, false) }
  }

  /**
   * The audio counterpart of invokeMuteMyVideoInner: the send stream is muted on this device, and
   * the server hears only with needSyncToRemote.
   */
  fun invokeMuteMyAudioInner(isHighPriority: Boolean, needSyncToRemote: Boolean, reason: String?) {
    RoomLog.i(TAG, "mute my audio: sync=$needSyncToRemote, reason=$reason")
    rtcRepository.engine.muteLocalAudioStream(true)
    if (needSyncToRemote) audioSyncJob = launch(null) { syncMyStream(AUDIO, false) }
  }

  /** The server call of the last mute or unmute of each kind is done when this returns. */
  suspend fun waitUntilAudioAndVideoSyncJobsFinished() {
    // Audio is awaited before video, and a null job is skipped.
    audioSyncJob?.join()
    videoSyncJob?.join()
  }

  override fun disconnectMyAudio(callback: NECallback<Unit>) {
    RoomLog.api(TAG, "disconnectMyAudio")
    launchInRoom(callback) {
      rtcRepository.engine.enableLocalAudio(false)
      rtcRepository.engine.setPlayoutDeviceMute(true)
      rtcServer.updateAudioConnection(roomData.roomUuid, localMember.uuid, false)
    }
  }

  override fun reconnectMyAudio(callback: NECallback<Unit>) {
    RoomLog.api(TAG, "reconnectMyAudio")
    launchInRoom(callback) {
      // Reconnecting asks the server first and turns the devices back on only on success.
      rtcServer.updateAudioConnection(roomData.roomUuid, localMember.uuid, true).also {
        if (it.isSuccess()) {
          rtcRepository.engine.enableLocalAudio(true)
          rtcRepository.engine.setPlayoutDeviceMute(false)
        }
      }
    }
  }

  /** A member's role may carry an RTC role: an audience only receives. */
  fun onMemberRoleChanged(member: NERoomMember) {
    RoomLog.i(TAG, "member role changed: ${member.uuid} ${member.role.name}")
    // A role that is not a RoomRole, or whose rtcRole is neither value, changes nothing. The code
    // returned by setClientRole is dropped.
    when ((member.role as? RoomRole)?.rtcRole) {
      RTC_ROLE_BROADCASTER -> rtc { setClientRole(CLIENT_ROLE_BROADCASTER) }
      RTC_ROLE_AUDIENCE -> rtc { setClientRole(CLIENT_ROLE_AUDIENCE) }
    }
  }

  // ---- other members ----

  override fun muteMemberAudio(userUuid: String, callback: NECallback<Unit>) =
    updateMemberStream(userUuid, AUDIO, false, callback)

  override fun unmuteMemberAudio(userUuid: String, callback: NECallback<Unit>) =
    updateMemberStream(userUuid, AUDIO, true, callback)

  override fun muteMemberVideo(userUuid: String, callback: NECallback<Unit>) =
    updateMemberStream(userUuid, VIDEO, false, callback)

  override fun unmuteMemberVideo(userUuid: String, callback: NECallback<Unit>) =
    updateMemberStream(userUuid, VIDEO, true, callback)

  override fun stopMemberScreenShare(userUuid: String, callback: NECallback<Unit>) =
    updateMemberStream(userUuid, SUB_VIDEO, false, callback)

  /**
   * No engine call is made here. The target's own client follows once the server's stream event
   * changes that member's state.
   */
  private fun updateMemberStream(userUuid: String, type: String, on: Boolean, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "update member stream: $userUuid $type on=$on")
    launchInRoom(callback) { rtcServer.updateStreamState(roomData.roomUuid, userUuid, type, on) }
  }

  // ---- audio devices and volumes ----

  override fun enableLocalAudio(channel: String, enable: Boolean): Int =
    channelCall(channel, { enableLocalAudio(enable) }, { enableLocalAudio(enable) })

  /**
   * The same engine call runs either on the named second channel or on the engine, as channelCall
   * chooses.
   */
  override fun enableMediaPub(channel: String, mediaType: Int, enable: Boolean): Int =
    channelCall(channel, { enableMediaPub(mediaType, enable) }, { enableMediaPub(mediaType, enable) })

  override fun enableAudioVolumeIndication(channel: String, enable: Boolean, interval: Int, enableVad: Boolean): Int =
    channelCall(
      channel,
      { enableAudioVolumeIndication(enable, interval, enableVad) },
      { enableAudioVolumeIndication(enable, interval, enableVad) }
    )

  /**
   * For the room's channel, the engine-wide adjustPlaybackSignalVolume is used instead of a
   * per-channel call.
   */
  override fun adjustChannelPlaybackSignalVolume(channel: String, volume: Int): Int =
    channelCall(channel, { adjustChannelPlaybackSignalVolume(volume) }, { adjustPlaybackSignalVolume(volume) })

  override fun setRecordDeviceMute(mute: Boolean): Int = rtc { setRecordDeviceMute(mute) }

  override fun pauseLocalAudioRecording(): Int = rtc { pauseLocalAudioRecording() }

  override fun resumeLocalAudioRecording(): Int = rtc { resumeLocalAudioRecording() }

  override fun enableAudioAINS(enable: Boolean): Int = rtc { enableAudioAINS(enable) }

  override fun enableEarBack(volume: Int): Int = rtc { enableEarback(true, volume) }

  /**
   * Turning earback off passes a volume of 0.
   */
  override fun disableEarBack(): Int = rtc { enableEarback(false, 0) }

  override fun adjustRecordingSignalVolume(volume: Int): Int = rtc { adjustRecordingSignalVolume(volume) }

  override fun adjustUserPlaybackSignalVolume(userUuid: String, volume: Int): Int =
    rtcFor(userUuid) { adjustUserPlaybackSignalVolume(it, volume) }

  override fun adjustPlaybackSignalVolume(volume: Int): Int = rtc { adjustPlaybackSignalVolume(volume) }

  /**
   * This does not go through rtc, so it still reads the engine after the room closed.
   */
  override val isSpeakerphoneOn: Boolean
    get() = rtcRepository.engine.isSpeakerphoneOn

  override fun setSpeakerphoneOn(on: Boolean): Int = rtc { setSpeakerphoneOn(on) }

  /**
   * NEAudioDumpType's ordinal is passed as the engine's dump type code.
   */
  override fun startAudioDump(type: NEAudioDumpType): Int = rtc { startAudioDump(type.ordinal) }

  override fun stopAudioDump(): Int = rtc { stopAudioDump() }

  // ---- audio mixing and effects ----

  override fun startAudioMixing(option: NERoomCreateAudioMixingOption): Int =
    rtc { rtcRepository.startAudioMixing(option) }

  override fun stopAudioMixing(): Int = rtc { stopAudioMixing() }

  override fun pauseAudioMixing(): Int = rtc { pauseAudioMixing() }

  override fun resumeAudioMixing(): Int = rtc { resumeAudioMixing() }

  override fun setAudioMixingSendVolume(volume: Int): Int = rtc { setAudioMixingSendVolume(volume) }

  override fun setAudioMixingPlaybackVolume(volume: Int): Int = rtc { setAudioMixingPlaybackVolume(volume) }

  override fun playEffect(effectId: Int, option: NERoomCreateAudioEffectOption): Int =
    rtc { rtcRepository.playEffect(effectId, option) }

  override fun stopEffect(effectId: Int): Int = rtc { stopEffect(effectId) }

  override fun stopAllEffects(): Int = rtc { stopAllEffects() }

  override fun setEffectPlaybackVolume(effectId: Int, volume: Int): Int =
    rtc { setEffectPlaybackVolume(effectId, volume) }

  override fun setEffectSendVolume(effectId: Int, volume: Int): Int = rtc { setEffectSendVolume(effectId, volume) }

  // ---- video ----

  override fun pauseLocalVideoCapture(): Int = rtc { pauseLocalVideoCapture() }

  override fun resumeLocalVideoCapture(): Int = rtc { resumeLocalVideoCapture() }

  override fun subscribeRemoteAudioStream(userUuid: String): Int =
    rtcFor(userUuid) { subscribeRemoteAudioStream(it, true) }

  override fun unsubscribeRemoteAudioStream(userUuid: String): Int =
    rtcFor(userUuid) { subscribeRemoteAudioStream(it, false) }

  /**
   * streamType.ordinal is passed as the engine's stream type code, so NEVideoStreamType's order
   * must match it.
   */
  override fun subscribeRemoteVideoStream(userUuid: String, streamType: NEVideoStreamType): Int =
    rtcFor(userUuid) { subscribeRemoteVideoStream(it, streamType.ordinal, true) }

  override fun unsubscribeRemoteVideoStream(userUuid: String, streamType: NEVideoStreamType): Int =
    rtcFor(userUuid) { subscribeRemoteVideoStream(it, streamType.ordinal, false) }

  override fun subscribeRemoteVideoSubStream(userUuid: String): Int =
    rtcFor(userUuid) { subscribeRemoteSubStreamVideo(it, true) }

  override fun unsubscribeRemoteVideoSubStream(userUuid: String): Int =
    rtcFor(userUuid) { subscribeRemoteSubStreamVideo(it, false) }

  override fun setupRemoteVideoRender(videoRender: IVideoRender?, userUuid: String): Int =
    rtcFor(userUuid) { setupRemoteVideoCanvas(videoRender, it) }

  override fun setupRemoteVideoSubStreamRender(videoRender: IVideoRender?, userUuid: String): Int =
    rtcFor(userUuid) { setupRemoteSubStreamVideoCanvas(videoRender, it) }

  // ---- screen share, loopback, captions ----

  override fun startScreenShare(
    data: Intent,
    callback: MediaProjection.Callback,
    resultCallback: NECallback<Unit>
  ) {
    RoomLog.api(TAG, "startScreenShare")
    launchInRoom(resultCallback) {
      // Capture starts before the server is asked, and an engine failure returns its code without
      // any server call.
      val code = rtcRepository.engine.startScreenCapture(data, callback)
      if (code != 0) return@launchInRoom NEResult(code)
      syncMyStream(SUB_VIDEO, true).also {
        // If the server refuses, capture is stopped again, so the device does not share a screen
        // the room's state shows as off.
        if (!it.isSuccess()) rtcRepository.engine.stopScreenCapture()
      }
    }
  }

  override fun stopScreenShare(callback: NECallback<Unit>) {
    RoomLog.api(TAG, "stopScreenShare")
    launchInRoom(callback) {
      // The screen is stopped locally first, like the other turn-off calls.
      rtcRepository.engine.stopScreenCapture()
      syncMyStream(SUB_VIDEO, false)
    }
  }

  override fun enableLoopbackRecording(
    enable: Boolean,
    data: Intent?,
    callback: MediaProjection.Callback
  ): Int = rtc { enableLoopbackRecording(enable, data, callback) }

  override fun enableCaption(enable: Boolean): Int = rtc { enableASRCaption(enable) }

  /** Leaves the channels and releases the engine, if this room started it; no server call. */
  override fun destroy() {
    // A second destroy returns at once, so the engine is left and released no more than once.
    if (destroyed) return
    destroyed = true
    localMember.removePropertyChangeListener(localStreamListener)
    // The listener and callback are removed before leaving, so engine events raised by the leave
    // below no longer reach this controller.
    rtcRepository.removeListener(rtcCallback)
    // Second channels are left before the room's channel, and the release comes last, after every
    // channel is left.
    if (alreadyInitRTC) {
      rtcRepository.leaveAllChannels()
      rtcRepository.engine.leaveChannel()
      rtcRepository.release(roomData.roomUuid)
    }
  }

  companion object {
    private const val TAG = "RtcController"

    /** What every call answers after the room closed, as for a room not found. */
    const val ROOM_LEFT = -1

    /**
     * These strings are the stream type path segment that RtcRepository sends to the server.
     */
    const val AUDIO = "audio"
    const val VIDEO = "video"
    const val SUB_VIDEO = "subVideo"
    private const val MEDIA_TYPE_AUDIO = 0
    /**
     * The parameter key joinRoomRtcChannel sets from options.autoSubscribeAudio.
     */
    const val KEY_AUTO_SUBSCRIBE_AUDIO = "auto_subscribe_audio"
    private const val RTC_ROLE_BROADCASTER = "broadcaster"
    private const val RTC_ROLE_AUDIENCE = "audience"
    /**
     * The engine's client role ints that onMemberRoleChanged maps the rtcRole strings to.
     */
    private const val CLIENT_ROLE_BROADCASTER = 0
    private const val CLIENT_ROLE_AUDIENCE = 1
  }
}
