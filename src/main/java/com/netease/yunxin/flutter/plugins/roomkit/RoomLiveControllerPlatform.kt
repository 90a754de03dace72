/*
 * Bridges the Flutter live-streaming and cloud-recording channel to the native room kit: each
 * Pigeon call looks up the room context by its uuid, converts Pigeon request objects into native
 * NERoom models and hands them to that room's live controller. Native results come back as Pigeon
 * responses through FlutterResultCallback, simpleCallback or roomLiveResponse. The handler must be
 * registered with setup in onAttachedToEngine before Dart calls can reach it, and it is
 * unregistered on detach. The only shared state is the lazily created room service.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import android.text.TextUtils
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomLiveConfig
import com.netease.yunxin.kit.roomkit.api.NERoomLiveInfo
import com.netease.yunxin.kit.roomkit.api.NERoomLiveRequest
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamAudioCodecProfile
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamAudioSampleRate
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamImageInfo
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamLayout
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamMode
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamTaskInfo
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamUserTranscoding
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamVideoScaleMode
import com.netease.yunxin.kit.roomkit.api.mapToLiveLayout
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * RoomLiveControllerPlatform
 * @desc 云录制与旁路直播管理器实现
 */
class RoomLiveControllerPlatform : Pigeon.RoomLiveControllerApi, IPlatform {

    /**
     * Looked up on first access, so NERoomKit is not asked until the first channel call that
     * needs the service.
     */
    private val roomService: NERoomService by lazy { NERoomKit.getInstance().getRoomService() }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Routes every RoomLiveControllerApi message on this messenger to this instance.
        Pigeon.RoomLiveControllerApi.setup(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null removes this instance as the handler for the channel.
        Pigeon.RoomLiveControllerApi.setup(binding.binaryMessenger, null)
    }

    // 云录制与旁路直播

    override fun startLive(
        roomUuid: String,
        request: Pigeon.RoomLiveRequest,
        result: Pigeon.Result<Pigeon.RoomLiveResponse>
    ) {
        // liveLayout arrives over the channel as a Long and is narrowed to Int before
        // mapToLiveLayout turns it into the native layout value.
        val nativeLiveRequest = NERoomLiveRequest(
            request.title,
            mapToLiveLayout(request.liveLayout.toInt()),
            request.password,
            request.userUuidList,
            request.extensionConfig
        )
        // The safe-call chain stops at the first null, so a missing room context or live
        // controller means startLive is never called; otherwise the native code, message and info
        // are packed by roomLiveResponse.
        roomService
            .getRoomContext(roomUuid)
            ?.liveController
            ?.startLive(
                nativeLiveRequest,
                FlutterResultCallback(result) { code, msg, info ->
                    roomLiveResponse(code, msg, info)
                }
            )
            ?: result.success(Pigeon.RoomLiveResponse().contextNotFound())
    }

    override fun stopLive(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        val liveController = roomService
            .getRoomContext(roomUuid)
            ?.liveController
        // The elvis branch runs only when the controller lookup yields null, and it answers with
        // roomContextNotFound.
        liveController?.stopLive(simpleCallback(result))
            ?: result.success(roomContextNotFound)
    }

    override fun updateLive(
        roomUuid: String,
        request: Pigeon.RoomLiveRequest,
        result: Pigeon.Result<Pigeon.RoomLiveResponse>
    ) {
        // Built the same way as in startLive, so both must stay in step if the request fields
        // change.
        val nativeLiveRequest = NERoomLiveRequest(
            request.title,
            mapToLiveLayout(request.liveLayout.toInt()),
            request.password,
            request.userUuidList,
            request.extensionConfig
        )
        roomService
            .getRoomContext(roomUuid)
            ?.liveController
            ?.updateLive(
                nativeLiveRequest,
                FlutterResultCallback(result) { code, msg, info ->
                    roomLiveResponse(code, msg, info)
                }
            )
            ?: result.success(Pigeon.RoomLiveResponse().contextNotFound())
    }

    /**
     * Reads the controller's liveInfo property directly and answers at once, with no native
     * callback.
     */
    override fun getLiveInfo(roomUuid: String, result: Pigeon.Result<Pigeon.RoomLiveResponse>) {
        val liveInfo =
            roomService
                .getRoomContext(roomUuid)
                ?.liveController
                ?.liveInfo
                ?.let { roomLiveResponse(0, "", it) }
        // Any null along the lookup, including no live info yet, yields code -1 with message
        // Unsupported; a found info yields code 0 with an empty message.
        result.success(
            liveInfo
                ?: Pigeon.RoomLiveResponse.Builder()
                    .setCode(-1)
                    .setMsg("Unsupported")
                    .build()
        )
    }

    override fun addLiveStreamTask(
        roomUuid: String,
        taskInfo: Pigeon.RoomLiveStreamTaskInfo,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // The conversion runs before the room lookup, so it happens even when no room context
        // exists.
        val nativeTaskInfo = pigeonTaskInfo2NERoomLiveStreamTaskInfo(taskInfo)
        roomService
            .getRoomContext(roomUuid)
            ?.liveController
            ?.addLiveStreamTask(nativeTaskInfo, simpleCallback(result))
            ?: result.success(roomContextNotFound)
    }

    /**
     * Copies a Pigeon task into a fresh native task. Config and layout are set only when present,
     * and every Long from the channel is narrowed with toInt, which keeps the low 32 bits.
     */
    private fun pigeonTaskInfo2NERoomLiveStreamTaskInfo(taskInfo: Pigeon.RoomLiveStreamTaskInfo) =
        NERoomLiveStreamTaskInfo().apply {
            if (taskInfo.config != null) {
                config = NERoomLiveConfig().apply {
                    // Only 1 selects HE-AAC; null or any other value falls back to LC-AAC.
                    audioCodecProfile = when (taskInfo.config!!.audioCodecProfile) {
                        1L -> NERoomLiveStreamAudioCodecProfile.ProfileHEAAC

                        else -> NERoomLiveStreamAudioCodecProfile.ProfileLCAAC
                    }
                    sampleRate = when (taskInfo.config!!.sampleRate) {
                        1L -> NERoomLiveStreamAudioSampleRate.Rate44100

                        2L -> NERoomLiveStreamAudioSampleRate.Rate44100

                        else -> NERoomLiveStreamAudioSampleRate.Rate32000
                    }
                    audioBitrate = taskInfo.config!!.audioBitrate.toInt()
                    channels = taskInfo.config!!.channels.toInt()
                    singleVideoPassThrough = taskInfo.config!!.singleVideoPassthrough
                }
            }
            if (taskInfo.layout != null) {
                layout = NERoomLiveStreamLayout().apply {
                    // TextUtils.isEmpty is true for both a null and an empty url, so a background
                    // image without a url is skipped and backgroundImg keeps its default.
                    if (
                        taskInfo.layout!!.bgImage != null &&
                        !TextUtils.isEmpty(taskInfo.layout!!.bgImage!!.url)
                    ) {
                        backgroundImg = NERoomLiveStreamImageInfo().apply {
                            height = taskInfo.layout!!.bgImage!!.height.toInt()
                            width = taskInfo.layout!!.bgImage!!.width.toInt()
                            url = taskInfo.layout!!.bgImage!!.url
                            x = taskInfo.layout!!.bgImage!!.x.toInt()
                            y = taskInfo.layout!!.bgImage!!.y.toInt()
                        }
                    }
                    if (taskInfo.layout!!.users != null) {
                        // Each Pigeon user becomes one transcoding entry, in the same order. A
                        // null users list leaves userTranscodingList at its default, while an
                        // empty list gives an empty one.
                        userTranscodingList = taskInfo.layout!!.users!!.map {
                            NERoomLiveStreamUserTranscoding().apply {
                                // 1 selects crop-fill; null or any other value means fit.
                                adaption = when (it.adaption) {
                                    1L -> NERoomLiveStreamVideoScaleMode.ScaleCropFill

                                    else -> NERoomLiveStreamVideoScaleMode.ScaleFit
                                }
                                audioPush = it.audioPush
                                height = it.height.toInt()
                                width = it.width.toInt()
                                uuid = it.userUuid
                                videoPush = it.videoPush
                                x = it.x.toInt()
                                y = it.y.toInt()
                                zOrder = it.zOrder.toInt()
                            }
                        }
                    }
                    // For example, the ARGB value 0xFF000000 sent as the Long 4278190080 becomes
                    // -16777216 after toInt, the same bit pattern as an Int colour.
                    backgroundColor = taskInfo.layout!!.backgroundColor.toInt()
                    height = taskInfo.layout!!.height.toInt()
                    width = taskInfo.layout!!.width.toInt()
                }
            }
            // 1 means audio-only streaming; null or any other value means video.
            mode = when (taskInfo.lsMode) {
                1L -> NERoomLiveStreamMode.ModeAudio

                else -> NERoomLiveStreamMode.ModeVideo
            }
            extraInfo = taskInfo.extraInfo
            serverRecordEnabled = taskInfo.serverRecordEnabled
            taskId = taskInfo.taskID
            streamUrl = taskInfo.streamURL
        }

    override fun updateLiveStreamTask(
        roomUuid: String,
        taskInfo: Pigeon.RoomLiveStreamTaskInfo,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // Uses the same conversion as addLiveStreamTask, so an update carries every field that
        // conversion fills, including defaults for absent config or layout.
        val nativeTaskInfo = pigeonTaskInfo2NERoomLiveStreamTaskInfo(taskInfo)
        roomService
            .getRoomContext(roomUuid)
            ?.liveController
            ?.updateLiveStreamTask(nativeTaskInfo, simpleCallback(result))
            ?: result.success(roomContextNotFound)
    }

    override fun removeLiveStreamTask(
        roomUuid: String,
        taskID: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // Only the task id is passed on, so no conversion is needed.
        roomService
            .getRoomContext(roomUuid)
            ?.liveController
            ?.removeLiveStreamTask(taskID, simpleCallback(result))
            ?: result.success(roomContextNotFound)
    }

    /**
     * Builds the Pigeon reply for startLive, updateLive and getLiveInfo. A null info leaves
     * liveInfo unset, and enum fields are sent as their numeric values widened to Long.
     */
    private fun roomLiveResponse(code: Int, msg: String?, info: NERoomLiveInfo?) =
        Pigeon.RoomLiveResponse.Builder()
            .setCode(code.toLong())
            .setMsg(msg)
            .setLiveInfo(
                info?.let {
                    Pigeon.RoomLiveInfo.Builder()
                        .setChatRoomId(it.chatRoomId)
                        .setRtmpPullUrl(it.pullRtmpUrl)
                        .setHlsPullUrl(it.pullHlsUrl)
                        .setHttpPullUrl(it.pullHttpUrl)
                        .setLiveLayout(it.liveLayout.value.toLong())
                        .setPassword(it.password)
                        .setUserUuidList(it.userUuidList)
                        .setExtensionConfig(it.extensionConfig)
                        .setPushUrl(it.pushUrl)
                        .setTaskId(it.taskId)
                        .setState(it.state.value.toLong())
                        .setTitle(it.title)
                        .build()
                }
            )
            .build()
}
