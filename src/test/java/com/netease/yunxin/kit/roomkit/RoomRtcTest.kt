/*
 * Tests the room's RTC controller, the preview context and the global event listener against the
 * NERtcEx engine singleton. Each test acts through the SDK, then reads the effect back from engine
 * getters, from room events in user2's IM inbox through awaitEvent, or from strings in heard.
 * hostedRoomWithUser2 has user1 host with user2 joined and logged into IM. joinUser2sRoom swaps
 * the roles, so user1 is a plain member in user2's room. Synchronous controller calls return int
 * codes that are compared with 0, NERtcEx.INVALID_PARAM, NERtcEx.INVALID_STATE or -1. Asynchronous
 * calls go through callOk or call.
 */
package com.netease.yunxin.kit.roomkit

import android.content.Intent
import android.media.projection.MediaProjection
import android.os.Looper
import com.google.gson.JsonObject
import com.netease.lava.nertc.sdk.LastmileProbeResult
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import com.netease.yunxin.kit.roomkit.api.NEEncryptionMode
import com.netease.yunxin.kit.roomkit.api.NEGlobalEventListener
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomListenerAdapter
import com.netease.yunxin.kit.roomkit.api.NERoomBeautyEffectType
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRtcStatsListenerAdapter
import com.netease.yunxin.kit.roomkit.api.NERtcWrapper
import com.netease.yunxin.kit.roomkit.api.model.NEAudioDumpType
import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomCameraPositionType
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioEffectOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioMixingOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcAudioStreamType
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcLastmileProbeConfig
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcNetworkQualityInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcStats
import com.netease.yunxin.kit.roomkit.api.model.NERoomVideoConfig
import com.netease.yunxin.kit.roomkit.api.model.NERoomVirtualBackgroundSource
import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomContext
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomParams
import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoomRtcTest {
  /**
   * This is the same singleton the SDK drives, so its getters show the SDK's effects directly.
   */
  private val engine = NERtcEx.getInstance()
  private val heard = mutableListOf<String>()
  private val listener = object : NERoomListener {
    override fun onMemberAudioMuteChanged(member: NERoomMember, mute: Boolean, operateBy: NERoomMember?) {
      // Stores the opposite of mute, so "audio:user1=true" means audio is on; the video callback
      // below does the same.
      heard += "audio:${member.uuid}=${!mute} by ${operateBy?.uuid}"
    }

    override fun onMemberVideoMuteChanged(member: NERoomMember, mute: Boolean, operateBy: NERoomMember?) {
      heard += "video:${member.uuid}=${!mute} by ${operateBy?.uuid}"
    }

    override fun onMemberScreenShareStateChanged(member: NERoomMember, shared: Boolean, operateBy: NERoomMember?) {
      // shared is printed as given, not inverted like the mute flags.
      heard += "share:${member.uuid}=$shared by ${operateBy?.uuid}"
    }

    override fun onMemberAudioConnectStateChanged(member: NERoomMember, state: Boolean) {
      heard += "audioConnected:${member.uuid}=$state"
    }

    override fun onMemberJoinRtcChannel(members: List<NERoomMember>) {
      heard += "joinRtc:" + members.joinToString { it.uuid }
    }

    override fun onMemberLeaveRtcChannel(members: List<NERoomMember>) {
      heard += "leaveRtc:" + members.joinToString { it.uuid }
    }

    override fun onRtcLocalAudioVolumeIndication(channel: String?, volume: Int, vadFlag: Boolean) {
      // Only the volume number is kept, for example "localVolume:0".
      heard += "localVolume:$volume"
    }

    override fun onRtcRemoteAudioVolumeIndication(channel: String?, volumes: List<NEMemberVolumeInfo>, totalVolume: Int) {
      // Only totalVolume is kept; the per-member list is ignored.
      heard += "remoteVolume:$totalVolume"
    }

    override fun onRtcAudioOutputDeviceChanged(device: NEAudioOutputDevice) {
      heard += "device:$device"
    }

    override fun onAudioMixingStateChanged(reason: Int) {
      heard += "mixing:$reason"
    }

    override fun onRtcVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
      heard += "virtualBackground:$enabled"
    }

    override fun onCaptionStateChanged(state: Int, code: Int, msg: String?) {
      heard += "caption:$state"
    }
  }
  private val user2 = OtherClient("user2", "token2")

  @Before
  fun setUp() = initializeAndLogin()

  @After
  fun tearDown() = logoutIfLoggedIn()

  /**
   * The listener is added after the join, so events during the join itself are not in heard.
   */
  private fun hostedRoom(): NERoomContext = createAndJoin().also { it.addRoomListener(listener) }

  /** user1 hosts, user2 joins with IM, so it receives the room's events. */
  private fun hostedRoomWithUser2(): NERoomContext =
    hostedRoom().also { context ->
      user2.imLogin()
      // user2 has logged into IM before this join, so events from the join on reach its inbox.
      assertEquals(0, user2.join(context.roomUuid)["code"].asInt)
      // Waits until the SDK knows user2, so later getMember and uidOf calls do not meet null.
      waitUntil { context.getMember("user2") != null }
    }

  /** user2 hosts a room that user1 joins as a member through the SDK. */
  private fun joinUser2sRoom(): NERoomContext {
    val roomUuid = newRoomUuid()
    // user2 creates the room with template 1 over HTTP and then joins it as host.
    user2.request("POST", "/v1/rooms", mapOf("roomUuid" to roomUuid, "roomName" to "Two's", "templateId" to 1))
    user2.join(roomUuid, "host")
    return callOk<NERoomContext> {
      roomKit.getRoomService().joinRoom(NEJoinRoomParams(roomUuid, "One", "member"), NEJoinRoomOptions(), it)
    }!!.also { it.addRoomListener(listener) }
  }

  /**
   * Casts to RoomMemberImpl to reach rtcUid, the key the engine uses for subscriptions, playback
   * volume parameters and remote canvases. Throws if the member is unknown or has no uid.
   */
  private fun uidOf(context: NERoomContext, user: String) =
    (context.getMember(user) as RoomMemberImpl).rtcUid!!.toLong()

  /**
   * Reads the userUuid of the member object under key in an event's data, such as "member" or
   * "operatorMember".
   */
  private fun JsonObject.userUuid(key: String) = getAsJsonObject(key)["userUuid"].asString

  /**
   * Gives the stream names present in an event's streams object, for example setOf("audio").
   */
  private fun JsonObject.streamTypes() = getAsJsonObject("streams").keySet()

  @Test
  fun muteAndUnmuteMyAudioAndVideo() {
    val context = hostedRoomWithUser2()
    val rtc = context.rtcController
    callOk<Unit> { rtc.unmuteMyAudio(false, it) }
    // Takes the first cmd 40 event about user1; its streams must hold only audio. awaitEvent also
    // drops every earlier inbox message, so later awaits see only newer events.
    assertEquals(setOf("audio"), user2.awaitEvent(40) { it.userUuid("member") == "user1" }.streamTypes())
    waitUntil { context.localMember.isAudioOn && "audio:user1=true by user1" in heard }
    assertFalse(engine.isLocalAudioMuted)
    callOk<Unit> { rtc.muteMyAudio(true, it) }
    // No filter is given, so this takes the next cmd 41 event after those already consumed; it
    // names the stream type that was removed.
    assertEquals("audio", user2.awaitEvent(41)["streamType"].asString)
    waitUntil { !context.localMember.isAudioOn }
    assertTrue(engine.isLocalAudioMuted)

    callOk<Unit> { rtc.unmuteMyVideo(it) }
    // Only video is listed because audio was muted just before.
    assertEquals(setOf("video"), user2.awaitEvent(40).streamTypes())
    waitUntil { "video:user1=true by user1" in heard }
    assertTrue(engine.isLocalVideoEnabled)
    callOk<Unit> { rtc.muteMyVideo(it) }
    assertEquals("video", user2.awaitEvent(41)["streamType"].asString)
    waitUntil { "video:user1=false by user1" in heard }
    // Muting video shows in the engine as local video disabled.
    assertFalse(engine.isLocalVideoEnabled)
  }

  @Test
  fun hostMutesAndUnmutesMember() {
    val context = hostedRoomWithUser2()
    callOk<Unit> { context.rtcController.unmuteMemberAudio("user2", it) }
    waitUntil { context.getMember("user2")!!.isAudioOn }
    callOk<Unit> { context.rtcController.muteMemberAudio("user2", it) }
    // The cmd 41 event about user2 names the host in its operatorMember field.
    assertEquals("user1", user2.awaitEvent(41) { it.userUuid("member") == "user2" }.userUuid("operatorMember"))
    waitUntil { "audio:user2=false by user1" in heard }
  }

  @Test
  fun mutedMemberTurnsItsDevicesOffBansHoldAndMembersMayNotMuteOthers() {
    // Here user1 is a plain member and user2 is host.
    val context = joinUser2sRoom()
    val rtc = context.rtcController
    callOk<Unit> { rtc.unmuteMyVideo(it) }
    waitUntil { context.localMember.isVideoOn }
    // The host deletes user1's video stream over HTTP. The SDK must then disable engine video, and
    // the listener must name user2 as operator.
    user2.request("DELETE", "/v1/rooms/${context.roomUuid}/members/user1/streams/video")
    waitUntil { !engine.isLocalVideoEnabled && "video:user1=false by user2" in heard }

    callOk<Unit> { rtc.unmuteMyAudio(false, it) }
    waitUntil { context.localMember.isAudioOn }
    // The host mutes audio room-wide.
    user2.request("POST", "/v1/rooms/${context.roomUuid}/mute", mapOf("audio" to true))
    waitUntil { !context.localMember.isAudioOn && engine.isLocalAudioMuted }
    val members = user2.request("GET", "/v1/rooms/${context.roomUuid}/snapshot")
      .getAsJsonObject("data").getAsJsonObject("snapshot").getAsJsonArray("members")
    // After the room-wide mute, no member in the snapshot has any stream; user1's video was
    // already removed above.
    assertTrue(members.all { it.asJsonObject.streamTypes().isEmpty() })
    // While the room mute holds, the member's own unmute answers 1007, and so does its attempt to
    // mute the host's video.
    assertEquals(1007, call<Unit> { rtc.unmuteMyAudio(false, it) }.code)
    assertEquals(1007, call<Unit> { rtc.muteMemberVideo("user2", it) }.code)
  }

  @Test
  fun disconnectAndReconnectMyAudio() {
    val context = hostedRoomWithUser2()
    val rtc = context.rtcController
    callOk<Unit> { rtc.unmuteMyAudio(false, it) }
    callOk<Unit> { rtc.disconnectMyAudio(it) }
    user2.awaitEvent(41) { it["streamType"].asString == "audio" }
    // The cmd 20 event carries user1's properties, where states.audioConnected is now false.
    val states = user2.awaitEvent(20).getAsJsonObject("properties").getAsJsonObject("states")
    assertFalse(states["audioConnected"].asBoolean)
    waitUntil { "audioConnected:user1=false" in heard && !context.localMember.isAudioOn }
    // Disconnecting disables local audio in the engine, which is a different check from the mute
    // flag tested elsewhere.
    assertFalse(engine.isLocalAudioEnabled)
    callOk<Unit> { rtc.reconnectMyAudio(it) }
    waitUntil { context.localMember.isAudioConnected }
    assertTrue(engine.isLocalAudioEnabled)
  }

  @Test
  fun subscribeAndUnsubscribeRemoteStreams() {
    val context = hostedRoomWithUser2()
    val rtc = context.rtcController
    val uid = uidOf(context, "user2")
    assertEquals(0, rtc.subscribeRemoteAudioStream("user2"))
    assertEquals(0, rtc.subscribeRemoteVideoStream("user2", NEVideoStreamType.LOW))
    assertEquals(0, rtc.subscribeRemoteVideoSubStream("user2"))
    // After the three subscribes, the engine reports three flags for user2's uid and all are true;
    // after the unsubscribes all three are false.
    assertArrayEquals(booleanArrayOf(true, true, true), engine.getSubscriptions(uid))
    assertEquals(0, rtc.unsubscribeRemoteAudioStream("user2"))
    assertEquals(0, rtc.unsubscribeRemoteVideoStream("user2", NEVideoStreamType.LOW))
    assertEquals(0, rtc.unsubscribeRemoteVideoSubStream("user2"))
    assertArrayEquals(booleanArrayOf(false, false, false), engine.getSubscriptions(uid))
    // An unknown user is rejected with INVALID_PARAM.
    assertEquals(NERtcEx.INVALID_PARAM, rtc.subscribeRemoteAudioStream("nobody"))
  }

  @Test
  fun audioProfileVolumesSpeakerphoneEarBackAinsAndDump() {
    val context = hostedRoomWithUser2()
    val rtc = context.rtcController
    assertEquals(0, rtc.setAudioProfile(2, 1))
    assertEquals(0, rtc.adjustRecordingSignalVolume(150))
    assertEquals(0, rtc.adjustUserPlaybackSignalVolume("user2", 50))
    assertEquals(0, rtc.enableEarBack(70))
    assertEquals(0, rtc.enableAudioAINS(true))
    assertEquals(0, rtc.startAudioDump(NEAudioDumpType.WAV))
    // The playback volume key ends in user2's RTC uid, so it reads playback_volume_<uid>.
    val keys = listOf("audio_profile", "audio_scenario", "recording_volume", "playback_volume_${uidOf(context, "user2")}",
      "earback", "audio_ains", "audio_dump")
    // Each value is read back from the engine parameter under the matching key and compared by
    // equals. This list mixes Ints with a Boolean.
    assertEquals(listOf(2, 1, 150, 50, 70, true, 2), keys.map { engine.getParameter(it) })
    assertEquals(0, rtc.setSpeakerphoneOn(false))
    assertFalse(rtc.isSpeakerphoneOn)
    // Turning the speakerphone off is reported as an output device change to EARPIECE.
    waitUntil { "device:EARPIECE" in heard }
    assertEquals(0, rtc.disableEarBack())
    // After disableEarBack, the earback parameter reads -1.
    assertEquals(-1, engine.getParameter("earback"))
  }

  @Test
  fun audioMixingAndEffects() {
    val rtc = hostedRoom().rtcController
    val main = NERoomRtcAudioStreamType.NERtcAudioStreamTypeMain
    assertEquals(0, rtc.startAudioMixing(NERoomCreateAudioMixingOption("/music.mp3", 1, true, 100, true, 100, 0, main)))
    assertEquals(0, rtc.pauseAudioMixing())
    assertEquals(0, rtc.stopAudioMixing())
    // Stopping the mix is reported with reason 0. The resume that follows answers INVALID_STATE
    // because a mix that was paused and then stopped cannot be resumed.
    waitUntil { "mixing:0" in heard }
    assertEquals(NERtcEx.INVALID_STATE, rtc.resumeAudioMixing())

    val effect = NERoomCreateAudioEffectOption("/ding.wav", 1, true, 100, true, 100, 0, 100, main)
    assertEquals(0, rtc.playEffect(1, effect))
    // Effects are kept by id, so ids 1 and 2 play at the same time.
    assertEquals(0, rtc.playEffect(2, effect))
    assertEquals(0, rtc.setEffectSendVolume(1, 50))
    assertEquals(0, rtc.stopEffect(1))
    // Effect 1 has stopped, so changing its volume answers INVALID_STATE.
    assertEquals(NERtcEx.INVALID_STATE, rtc.setEffectPlaybackVolume(1, 50))
    assertEquals(0, rtc.stopAllEffects())
    // stopAllEffects also ends effect 2, so the engine reports no effects playing.
    assertEquals(0, engine.playingEffectCount)
  }

  @Test
  fun enableAndDisableEncryption() {
    val rtc = hostedRoom().rtcController
    // An empty key is rejected with INVALID_PARAM and encryption stays off.
    assertEquals(NERtcEx.INVALID_PARAM, rtc.enableEncryption("", NEEncryptionMode.SM4_ECB))
    assertEquals(0, rtc.enableEncryption("secret", NEEncryptionMode.SM4_ECB))
    assertTrue(engine.isEncryptionEnabled)
    assertEquals(0, rtc.disableEncryption())
    assertFalse(engine.isEncryptionEnabled)
  }

  @Test
  fun leaveAndRejoinRoomChannelJoinSecondChannelAndRelay() {
    val context = hostedRoom()
    val rtc = context.rtcController
    assertTrue(context.localMember.isInRtcChannel)
    // Relay before any second channel is joined answers INVALID_PARAM.
    assertEquals(NERtcEx.INVALID_PARAM, call<Unit> { rtc.startChannelMediaRelay(it) }.code)
    callOk<Unit> { rtc.joinRtcChannel("side", it) }
    // enableLocalAudio takes a channel name. Once "side" is left below, the same call answers
    // INVALID_STATE.
    assertEquals(0, rtc.enableLocalAudio("side", true))
    callOk<Unit> { rtc.startChannelMediaRelay(it) }
    assertTrue(engine.isRelaying)
    assertEquals(0, rtc.stopChannelMediaRelay())
    callOk<Unit> { rtc.leaveRtcChannel("side", it) }
    assertEquals(NERtcEx.INVALID_STATE, rtc.enableLocalAudio("side", true))

    callOk<Unit> { rtc.unmuteMyAudio(false, it) }
    waitUntil { context.localMember.isAudioOn }
    // The empty name means the room's own channel. Leaving it turns user1's audio off and fires
    // leaveRtc; joining it again fires joinRtc.
    callOk<Unit> { rtc.leaveRtcChannel("", it) }
    waitUntil { "leaveRtc:user1" in heard && !context.localMember.isAudioOn }
    assertFalse(context.localMember.isInRtcChannel)
    callOk<Unit> { rtc.joinRtcChannel("", it) }
    waitUntil { "joinRtc:user1" in heard && context.localMember.isInRtcChannel }
  }

  @Test
  fun beautyVirtualBackgroundAndCaptions() {
    val rtc = hostedRoom().rtcController
    assertEquals(0, rtc.startBeauty())
    assertEquals(0, rtc.setBeautyEffect(NERoomBeautyEffectType.kNERoomBeautyWhiten, 0.5f))
    val blur = NERoomVirtualBackgroundSource(NERoomVirtualBackgroundSource.BackgroundSourceType.BACKGROUND_BLUR, 0, "", 3)
    assertEquals(0, rtc.enableVirtualBackground(true, blur))
    assertEquals(0, rtc.enableCaption(true))
    // The test waits for the virtual background callback and for caption state 1.
    waitUntil { "virtualBackground:true" in heard && "caption:1" in heard }
  }

  @Test
  fun startAndStopScreenShareAndStopMemberShare() {
    val context = hostedRoomWithUser2()
    val rtc = context.rtcController
    val data = Intent()
    val projection = object : MediaProjection.Callback() {}
    // A blank Intent and an empty MediaProjection callback are enough to start sharing here.
    callOk<Unit> { rtc.startScreenShare(data, projection, it) }
    // The share is published as a subVideo stream, seen in user2's cmd 40 event.
    assertEquals(setOf("subVideo"), user2.awaitEvent(40).streamTypes())
    waitUntil { "share:user1=true by user1" in heard && context.localMember.isSharingScreen }
    assertEquals(0, rtc.enableLoopbackRecording(true, data, projection))
    assertTrue(engine.isScreenCapturing && engine.isLoopbackRecording)
    callOk<Unit> { rtc.stopScreenShare(it) }
    waitUntil { !context.localMember.isSharingScreen }
    // Stopping the screen share also ends loopback recording in the engine.
    assertFalse(engine.isScreenCapturing || engine.isLoopbackRecording)

    // user2 marks its own subVideo stream over HTTP. The host then stops that share, and the
    // listener names user1 as operator.
    user2.request("PUT", "/v1/rooms/${context.roomUuid}/members/user2/streams/subVideo", mapOf("value" to 1))
    waitUntil { context.getMember("user2")!!.isSharingScreen }
    callOk<Unit> { rtc.stopMemberScreenShare("user2", it) }
    waitUntil { "share:user2=false by user1" in heard }
  }

  @Test
  fun statsAndVolumesReachTheirListeners() {
    val context = hostedRoom()
    val statsHeard = mutableListOf<String>()
    context.addRtcStatsListener(object : NERoomRtcStatsListenerAdapter() {
      override fun onRtcStats(stats: NERoomRtcStats) {
        statsHeard += "stats:${stats.totalDuration}"
      }

      override fun onNetworkQuality(statsArray: Array<NERoomRtcNetworkQualityInfo>) {
        statsHeard += "quality:" + statsArray.joinToString { it.userUuid }
      }
    })
    // The empty channel name targets the room's channel, with an interval of 500.
    assertEquals(0, context.rtcController.enableAudioVolumeIndication("", true, 500, true))
    // Moves the main looper's clock two seconds ahead so timed callbacks run; "stats:2" expects a
    // totalDuration of 2.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    waitUntil { "stats:2" in statsHeard && "quality:user1" in statsHeard }
    // No one is speaking, so both local and remote volume are reported as 0.
    waitUntil { "localVolume:0" in heard && "remoteVolume:0" in heard }
  }

  @Test
  fun previewWithCameraSwitchVideoConfigVirtualBackgroundAndLastmileProbe() {
    // Preview needs no room, so it works with default params and options.
    val preview = callOk<NEPreviewRoomContext> {
      roomKit.getRoomService().previewRoom(NEPreviewRoomParams(), NEPreviewRoomOptions(), it)
    }!!
    val previewHeard = mutableListOf<String>()
    preview.addPreviewRoomListener(object : NEPreviewRoomListenerAdapter() {
      override fun onRtcVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
        previewHeard += "virtualBackground:$enabled"
      }

      override fun onRtcLastmileQuality(quality: Int) {
        previewHeard += "quality:$quality"
      }

      override fun onRtcLastmileProbeResult(result: LastmileProbeResult) {
        previewHeard += "probe:${result.uplinkReport.availableBandwidth}/${result.downlinkReport.availableBandwidth}"
      }
    })
    val controller = preview.previewController
    assertEquals(0, controller.startPreview())
    assertTrue(engine.isPreviewing)
    assertEquals(0, controller.switchCameraWithPosition(NERoomCameraPositionType.BACK))
    assertEquals(0, controller.switchCamera())
    // BACK and then a toggle leave the camera_position parameter at 1.
    assertEquals(1, engine.getParameter("camera_position"))
    assertEquals(0, controller.setLocalVideoConfig(NERoomVideoConfig(640, 480, 20)))
    // Width and height are kept, but the requested 20 frames per second reads back as 15.
    assertEquals(listOf(640, 480, 15), engine.localVideoConfig.run { listOf(width, height, frameRate) })
    assertEquals(0, controller.enableVirtualBackground(true, null))
    // Only the uplink is probed, with expected bitrates of 2,000,000 and 1,000,000. The result
    // then reports uplink bandwidth 2000000 and downlink 0.
    assertEquals(0, controller.startLastmileProbeTest(NERoomRtcLastmileProbeConfig(true, false, 2_000_000, 1_000_000)))
    // An exact list compare fixes both the order of the three preview callbacks and that no others
    // came.
    waitUntil { previewHeard == listOf("virtualBackground:true", "quality:1", "probe:2000000/0") }
    assertEquals(0, controller.stopPreview(true))
    assertFalse(engine.isPreviewing)
    // After stopPreview(true), starting preview directly on the engine answers INVALID_STATE.
    assertEquals(NERtcEx.INVALID_STATE, engine.startVideoPreview())
  }

  @Test
  fun setUpAndTearDownLocalAndRemoteRenders() {
    val context = hostedRoomWithUser2()
    val rtc = context.rtcController
    val app = RuntimeEnvironment.getApplication()
    val view = NERoomVideoView(app)
    val render = NERtcVideoView(app)
    assertEquals(0, rtc.setupLocalVideoCanvas(view))
    // NERoomVideoView wraps an NERtcVideoView, and that inner view becomes the engine's local
    // canvas. A raw render replaces it, and null clears it.
    assertSame(view.rtcVideoView, engine.localCanvas)
    assertEquals(0, rtc.setupLocalVideoRender(render))
    assertSame(render, engine.localCanvas)
    assertEquals(0, rtc.setupLocalVideoRender(null))
    assertNull(engine.localCanvas)

    val uid = uidOf(context, "user2")
    assertEquals(0, rtc.setupRemoteVideoRender(view.rtcVideoView, "user2"))
    assertEquals(0, rtc.setupRemoteVideoSubStreamRender(render, "user2"))
    // The engine keeps remote canvases per uid, with a flag for the sub-stream, so the two renders
    // live side by side.
    assertSame(view.rtcVideoView, engine.getRemoteCanvas(uid, false))
    assertSame(render, engine.getRemoteCanvas(uid, true))
    assertEquals(0, rtc.setupRemoteVideoRender(null, "user2"))
    assertNull(engine.getRemoteCanvas(uid, false))
    // An unknown member is rejected with INVALID_PARAM.
    assertEquals(NERtcEx.INVALID_PARAM, rtc.setupRemoteVideoRender(render, "nobody"))
  }

  @Test
  fun globalListenerSeesEngineInitializeAndRelease() {
    val events = mutableListOf<String>()
    val global = object : NEGlobalEventListener {
      override fun beforeRtcEngineInitialize(roomId: String?, rtcWrapper: NERtcWrapper) {
        events += "before:$roomId"
      }

      override fun afterRtcEngineInitialize(roomId: String?, rtcWrapper: NERtcWrapper) {
        events += "after:$roomId"
        // The wrapper passed to the listener holds the same engine singleton.
        assertSame(engine, rtcWrapper.rtcEngine)
      }

      override fun beforeRtcEngineRelease(roomId: String?, rtcWrapper: NERtcWrapper) {
        events += "release:$roomId"
      }
    }
    roomKit.addGlobalEventListener(global)
    try {
      val context = createAndJoin()
      // Joining fires before and then after for this room, and no release yet.
      assertEquals(listOf("before:${context.roomUuid}", "after:${context.roomUuid}"), events)
      callOk<Unit> { context.leaveRoom(it) }
      // Leaving the room fires the release event last.
      assertEquals("release:${context.roomUuid}", events.last())
    } finally {
      // NERoomKit.instance serves the whole process, so the listener is removed even when an
      // assertion fails, to keep it out of other tests.
      roomKit.removeGlobalEventListener(global)
    }
  }

  @Test
  fun callsOnALeftRoomAnswerMinusOne() {
    val context = hostedRoom()
    val rtc = context.rtcController
    callOk<Unit> { context.leaveRoom(it) }
    // After leaving, the asynchronous call answers -1 through its callback, and the synchronous
    // calls below return -1.
    assertEquals(-1, call<Unit> { rtc.muteMyAudio(false, it) }.code)
    assertEquals(-1, rtc.adjustRecordingSignalVolume(100))
    assertEquals(-1, rtc.switchCamera())
  }
}
