/*
 * Implements the room-context operations that change room state from the local client: rejoining
 * after admission from a waiting room, setting and removing room and member properties, and
 * changing member roles. Each public method logs the call and records its arguments on an
 * ApiEvent. It then runs the request inside launch with an ApiEventCallback, which carries both
 * the event and the caller's callback so the outcome is reported. Every request targets the room
 * through getRoomUuid() and goes through getRoomRepository().
 */
package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import com.google.gson.Gson
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.Snapshot
import com.netease.yunxin.kit.roomkit.impl.model.castUnit
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.waitingroom.WaitingRoomControllerImpl

internal class RoomContextImpl : NERoomContext, CoroutineRunner() {

    private val options: NEJoinRoomOptions
    /**
     * Holds the member and room from the latest successful join; a rejoin replaces it.
     */
    private var joinResult: JoinRoomResult? = null
    /**
     * The waiting-room controller is created on the first read of waitingRoomController and the
     * same instance is returned afterwards.
     */
    private val waitingRoomControllerDelegate: Lazy<WaitingRoomControllerImpl>
    /**
     * Must be assigned before any API method runs, because each method reads it when it builds its
     * ApiEventCallback; Kotlin throws if a lateinit property is read before assignment.
     */
    private lateinit var roomApiReporter: InRoomReporter
    val localUserUuid: String
    private val roomUuid: String
    val params: NEJoinRoomParams

    override fun rejoinAfterAdmittedToRoom(callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "rejoinAfterAdmittedToRoom")
        val event = ApiEvent(this::rejoinAfterAdmittedToRoom.name)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            // The stored sequence is reset before the new join, and the sequence from the join
            // response then arrives inside the snapshot passed to updateRoomData.
            resetSequence()
            val result = getRoomRepository().joinRoomV2(params, options)
            val data = result.data
            // Local state is refreshed only when the request succeeds and returns data. On failure
            // nothing here changes, but the result still reaches the callback through castUnit.
            if (result.isSuccess() && data != null) {
                joinResult = JoinRoomResult(data.member, data.room)
                updateLocalMemberInfo(joinResult!!.member)
                updateRoomData(
                    RoomSnapshotResult(
                        data.sequence,
                        Snapshot(
                            data.room,
                            data.members
                        )
                    ), true
                )
                // Once the member is back in the room, the waiting-room chatroom is left and no
                // callback is given.
                getChatController().leaveChatroom(NEChatroomType.WAITING_ROOM, null)
            }

            result.castUnit()
        }
    }

    override val waitingRoomController: WaitingRoomControllerImpl
        get() = waitingRoomControllerDelegate.value

    override fun updateRoomProperty(
        key: String,
        value: String,
        associatedUserUuid: String?,
        callback: NECallback<Unit>
    ) {
        RoomLog.api("RoomContext", "updateRoomProperty: $key $value $associatedUserUuid")
        val event = ApiEvent(this::updateRoomProperty.name)
        event.addParam("key", key)
        event.addParam("value", value)
        event.addParam("associatedUserUuid", associatedUserUuid)

        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            // The value is sent as a map under the key "value", not as a bare string;
            // updateMemberProperty sends it the same way.
            getRoomRepository().updateRoomProperty(
                getRoomUuid(),
                key,
                mapOf("value" to value),
                associatedUserUuid
            )
        }
    }

    override fun deleteRoomProperty(key: String, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "deleteRoomProperty: $key")
        val event = ApiEvent(this::deleteRoomProperty.name)
        event.addParam("key", key)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            getRoomRepository().deleteRoomProperty(getRoomUuid(), key)
        }
    }

    override fun updateMemberProperty(
        userUuid: String,
        key: String,
        value: String,
        callback: NECallback<Unit>
    ) {
        RoomLog.api("RoomContext", "updateMemberProperty: $userUuid $key $value")
        val event = ApiEvent(this::updateMemberProperty.name)
        event.addParam("userUuid", userUuid)
        event.addParam("key", key)
        event.addParam("value", value)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            getRoomRepository().updateMemberProperty(
                getRoomUuid(),
                userUuid,
                key,
                mapOf("value" to value)
            )
        }
    }

    override fun deleteMemberProperty(userUuid: String, key: String, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "deleteMemberProperty: $userUuid $key")
        val event = ApiEvent(this::deleteMemberProperty.name)
        event.addParam("userUuid", userUuid)
        event.addParam("key", key)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            getRoomRepository().deleteMemberProperty(getRoomUuid(), userUuid, key)
        }
    }

    override fun changeMemberRole(userUuid: String, role: String, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "changeMemberRole: $userUuid $role")
        val event = ApiEvent(this::changeMemberRole.name)
        event.addParam("userUuid", userUuid)
        event.addParam("role", role)

        // Built before the branch so that both the observer path and the normal path report
        // through the same event.
        val wrapCallback = ApiEventCallback(roomApiReporter, event, callback)
        // Switching the local user into or out of the observer role takes its own path
        if (TextUtils.equals(userUuid, localUserUuid) && (TextUtils.equals(
                getLocalUserRole(),
                "2E57BC78A5854B26AD3C"
            ) || TextUtils.equals(role, "2E57BC78A5854B26AD3C"))
        ) {
            // For example, if the local user currently holds that role and asks for any other
            // role, the request goes here; the same role change for another user goes to
            // changeMemberInfo. The return keeps the general request from also being sent.
            changeMyObserverRole(role, wrapCallback)
            return
        }

        launch(wrapCallback) {
            getRoomRepository().changeMemberInfo(
                getRoomUuid(), userUuid, role = role
            )
        }
    }

    override fun changeMembersRole(userRoleMap: Map<String, String>, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "changeMembersRole: $userRoleMap")
        val event = ApiEvent(this::changeMembersRole.name)
        // The map is turned into JSON only for the event record; the repository receives the map
        // itself.
        event.addParam("userRoleMap", Gson().toJson(userRoleMap))

        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            getRoomRepository().changeMembersRole(
                getRoomUuid(),
                userRoleMap
            )
        }
    }
}
