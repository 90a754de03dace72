/*
 * Exposes one joined room's state and the member and room actions a caller can take. The ban and
 * lock flags are read live from the shared RoomData on every access. Each action logs the call,
 * records an ApiEvent with its arguments, and runs a block through launch. The block's final
 * value, together with the event and the caller's callback, goes to ApiEventCallback. Leaving and
 * ending also track a room-end interval event around local shutdown and the server request, then
 * report the end reason with the server's result code.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * Identity values are fixed at construction, while room state comes from roomData, so the getters
 * below reflect whatever roomData holds when they are read.
 */
internal class RoomContextImpl(
    roomData: RoomData,
    roomUuid: String,
    localUserUuid: String,
    agentUser: String?
) : NERoomContext,
    CoroutineRunner() {
    companion object {
        private const val TAG = "RoomContext"
    }

    private val roomData = roomData

    override val roomUuid = roomUuid

    private var roomApiReporter: InRoomReporter? = null

    // When set, leaving the room removes this user instead of the local one.
    private val agentUser: String? = agentUser

    internal val localUserUuid: String = localUserUuid

    override val isRoomLocked: Boolean
        get() {
            return roomData.isLocked
        }

    /**
     * Each ban flag is true only when its mute entry exists and that entry's mute is true, so a
     * null entry reads as not banned.
     */
    override val isRoomChatBanned: Boolean
        get() {
            return roomData.roomChatMute?.mute == true
        }

    override val isRoomAudioBanned: Boolean
        get() {
            return roomData.roomAudioMute?.mute == true
        }

    override val isRoomVideoBanned: Boolean
        get() {
            return roomData.roomVideoMute?.mute == true
        }

    /**
     * changeMyName targets localUserUuid and changeMemberName targets the given userUuid. Both
     * make the same changeMemberInfo call.
     */
    override fun changeMyName(name: String, callback: NECallback<Unit>) {
        RoomLog.api(TAG, "changeMyName: $name")
        val event = ApiEvent("changeMyName")
        event.addParam("name", name)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            val result = roomRepository.changeMemberInfo(roomUuid, localUserUuid, name)
            result
        }
    }

    override fun changeMemberName(userUuid: String, name: String, callback: NECallback<Unit>) {
        RoomLog.api(TAG, "changeMemberName uuid: $userUuid name: $name")
        val event = ApiEvent("changeMemberName")
        event.addParam("userUuid", userUuid)
        event.addParam("name", name)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            val result = roomRepository.changeMemberInfo(roomUuid, userUuid, name)
            result
        }
    }

    /**
     * Only ext is passed, by name, so this request carries no member name. A null ext is passed
     * through as is.
     */
    override fun changeMyExt(ext: String?, callback: NECallback<Unit>) {
        RoomLog.api(TAG, "changeMyExt: $ext")
        val event = ApiEvent("changeMyExt")
        event.addParam("ext", ext)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            val result = roomRepository.changeMemberInfo(roomUuid, localUserUuid, ext = ext)
            result
        }
    }

    /**
     * The log line includes the local role as read before the handover.
     */
    override fun handOverMyRole(userUuid: String, callback: NECallback<Unit>) {
        RoomLog.api(TAG, "handOverMyRole: $userUuid ${getLocalUserRole()}")
        val event = ApiEvent("handOverMyRole")
        event.addParam("userUuid", userUuid)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            roomRepository.handOverMyRole(roomUuid, userUuid)
        }
    }

    override fun kickMemberOut(userUuid: String, toBlacklist: Boolean, callback: NECallback<Unit>) {
        RoomLog.api(TAG, "kickMemberOut: $userUuid toBlacklist: $toBlacklist")
        val event = ApiEvent("kickMemberOut")
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            roomRepository.deleteMember(roomUuid, userUuid, toBlacklist)
        }
    }

    /**
     * Local shutdown runs before the server request, so the local session ends even if removing
     * the member fails. The room end is reported in both cases.
     */
    override fun leaveRoom(callback: NECallback<Unit>) {
        RoomLog.api(TAG, "leave room")
        val event = ApiEvent("leaveRoom")
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            val intervalEvent = ensureRoomEndEvent()
            shutdown(NERoomEndReason.LEAVE_BY_SELF, false)
            intervalEvent.beginStep("server_leave")
            val result = roomRepository.deleteMember(roomUuid, agentUser ?: localUserUuid, false)
            intervalEvent.currentStep()?.setResult(result)
            reportRoomEnd(NERoomEndReason.LEAVE_BY_SELF, result.code)
            result
        }
    }

    /**
     * With isForce false there is no local shutdown here, and the end is reported only on failure.
     * For example, isForce false with success sends no report, and isForce false with failure
     * reports CLOSE_BY_MEMBER with the server code. With isForce true, shutdown comes first and
     * LEAVE_BY_SELF is always reported.
     */
    override fun endRoom(isForce: Boolean, callback: NECallback<Unit>) {
        RoomLog.api(TAG, "end room")
        val event = ApiEvent("endRoom")
        event.addParam("isForce", isForce)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            val intervalEvent = ensureRoomEndEvent()
            if (isForce) {
                shutdown(NERoomEndReason.LEAVE_BY_SELF, false)
            }
            intervalEvent.beginStep("server_end")
            val result = roomRepository.endRoom(roomUuid)
            intervalEvent.currentStep()?.setResult(result)
            if (isForce || !result.isSuccess) {
                reportRoomEnd(
                    if (isForce) NERoomEndReason.LEAVE_BY_SELF else NERoomEndReason.CLOSE_BY_MEMBER,
                    result.code
                )
            }
            result
        }
    }

    override fun lockRoom(callback: NECallback<Unit>) {
        RoomLog.api(TAG, "lock room")
        val event = ApiEvent("lockRoom")
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            // This sends the "lock" property with value 1. It does not change roomData itself, so
            // isRoomLocked depends on roomData being updated elsewhere.
            roomRepository.updateRoomProperty(roomUuid, "lock", mapOf("value" to 1))
        }
    }
}
