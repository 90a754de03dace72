/*
 * Relays waiting-room events from the native room kit to Dart. Each listener override converts its
 * arguments to Pigeon types and calls the matching WaitingRoomEventSink method, tagging it with
 * the roomUuid given at construction. Int codes such as status and reason are widened to Long for
 * Pigeon. Replies from Dart are ignored through one shared no-op reply. The room id is fixed per
 * instance, so each room needs its own listener.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RoomManager
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.WaitingRoomEventSink
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomInfo
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomListener
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomManager
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomMember

class WaitingRoomListenerPlatform(
    private val roomUuid: String,
    private val eventSink: WaitingRoomEventSink,
) : NEWaitingRoomListener() {
    /**
     * Created once and reused by every event, since no event here needs an answer from Dart.
     */
    private val doNothingReply = WaitingRoomEventSink.Reply<Void> {}

    override fun onMemberAdmitted(member: String) {
        eventSink.onMemberAdmitted(roomUuid, member, doNothingReply)
    }

    override fun onMemberJoin(member: NEWaitingRoomMember, reason: Int) {
        eventSink.onMemberJoin(
            roomUuid,
            member.mapToWaitingRoomMember(),
            reason.toLong(),
            doNothingReply,
        )
    }

    /**
     * Only the member's id string and the numeric reason are sent; for example, reason 3 arrives
     * in Dart as 3L.
     */
    override fun onMemberLeave(member: String, reason: Int) {
        eventSink.onMemberLeave(roomUuid, member, reason.toLong(), doNothingReply)
    }

    override fun onWaitingRoomInfoUpdated(info: NEWaitingRoomInfo) {
        eventSink.onWaitingRoomInfoUpdated(
            roomUuid,
            info.mapToWaitingRoomInfo(),
            doNothingReply,
        )
    }

    /**
     * operateBy may be null; the safe call then sends null instead of a mapped member.
     */
    override fun onMemberNameChanged(member: String, name: String, operateBy: NERoomMember?) {
        eventSink.onMemberNameChanged(
            roomUuid,
            member,
            name,
            operateBy?.mapToRoomMember(),
            doNothingReply,
        )
    }

    /**
     * status and reason are sent as raw numbers, so Dart must interpret their meaning itself.
     */
    override fun onMyWaitingRoomStatusChanged(status: Int, reason: Int) {
        eventSink.onMyWaitingRoomStatusChanged(
            roomUuid,
            status.toLong(),
            reason.toLong(),
            doNothingReply,
        )
    }

    /**
     * Carries only the room id, because this event has no member arguments.
     */
    override fun onAllMembersKicked() {
        eventSink.onAllMembersKicked(roomUuid, doNothingReply)
    }

    override fun onManagersUpdated(updatedManagers: List<NEWaitingRoomManager>) {
        // Builds the same four fields as the controller's manager list, so both paths give Dart
        // RoomManager objects of the same shape. An empty update sends an empty list.
        val managers = updatedManagers.map { manager ->
            RoomManager.Builder()
                .setUuid(manager.uuid)
                .setAvatar(manager.avatar)
                .setName(manager.name)
                .setRole(manager.role)
                .build()
        }
        eventSink.onManagersUpdated(
            roomUuid,
            managers,
            doNothingReply,
        )
    }
}
