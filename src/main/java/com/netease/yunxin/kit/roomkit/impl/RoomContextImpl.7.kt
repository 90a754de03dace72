/*
 * Keeps a local copy of a room's state in step with the server by applying full snapshots and a
 * stream of room events. Snapshots go through updateRoomData, which refreshes room properties,
 * merges members in place, adds new members and removes departed ones. Events arrive from
 * roomEventsFlow once startListeningRoomEvents has been called, and handleRoomEvents applies them
 * in strict sequence order. In observer mode, events that carry a snapshot replace the room data
 * instead. curSequence and latestSequence are shared by both paths.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.util.Base64
import com.google.gson.Gson
import com.netease.yunxin.kit.common.utils.gzipDecompress
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.impl.model.LocalMember
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.MemberMuteInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberStateInfo
import com.netease.yunxin.kit.roomkit.impl.model.MuteInfo
import com.netease.yunxin.kit.roomkit.impl.model.RoomClosedEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomDetail
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.getSimpleName
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.SequenceRoomEvent
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.io.IOException
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class RoomContextImpl : CoroutineRunner(), NERoomContext {

    private val roomData: RoomData

    // 当前sequence值
    internal var curSequence: Int = 0

    /**
     * Snapshots whose sequence is below this value are rejected by updateRoomData.
     */
    internal var latestSequence: Int = 0

    internal val localUserUuid: String

    internal fun updateRoomData(snapshot: RoomSnapshotResult, needNotify: Boolean = true) {
        val actualSeq = snapshot.sequence
        // The comparison is inclusive, so with latest=10 a snapshot at 10 is still applied, while
        // one at 9 is only logged and dropped.
        if (actualSeq >= latestSequence) {
            RoomLog.i("RoomContext", "update room data")
            updateSequence(actualSeq)
            updateRoomInfo(snapshot.snapshot.room)
            val newMembers = mutableListOf<RoomMemberImpl>()
            val members = snapshot.snapshot.members
            for (member in members) {
                // Members already known keep their object and are updated in place, so existing
                // references see the new values; only unknown uuids get fresh objects.
                val oldMember = roomData.uid2members[member.userUuid]
                val newMemberImpl = createMember(member)
                if (oldMember != null) {
                    updateMemberInfo(oldMember as RoomMemberImpl, newMemberImpl)
                } else {
                    newMembers.add(newMemberImpl)
                }
            }
            // 快照中已不存在的成员（本端除外）视为已离开
            val leftMembers = roomData.uid2members
                .minus(members.map { it.userUuid })
                .minus(listOf(localUserUuid))
                .values
                .toList()

            // Example: known A, B and local L, snapshot lists A and C. C is added, B is removed
            // and A is updated. L stays even though the snapshot omits it.
            addMembers(newMembers, needNotify)
            removeMembers(leftMembers)

            // These run after the member list is final, because whiteboard sharing and local
            // permissions depend on the merged members.
            roomData.updateWhiteboardSharingMember()
            handleLocalMemberPermissions(localMember)
        } else {
            RoomLog.w(
                "RoomContext",
                "illegal sequence, cur=$curSequence, latest=$latestSequence, actual=$actualSeq"
            )
        }
    }

    private fun updateRoomInfo(roomDetail: RoomDetail) {
        roomData.roomName = roomDetail.roomName
        roomData.password = roomDetail.password
        // The live password is first written onto the current live state, then carried over to the
        // replacement object below, so it survives the swap.
        roomData.liveState?.password = roomDetail.livePassword
        roomData.updateRoomExt(roomDetail.ext)
        // Absent values fall back to -1 here and for maxMembers, and to 0 for eventBuffMillis.
        roomData.remainingSeconds = roomDetail.remainingSeconds ?: -1L

        val live = roomDetail.properties.live
        live?.apply {
            password = roomData.liveState?.password
        }
        roomData.liveState = live

        roomData.rtcCid = roomDetail.rtcCid
        maxMembers = roomDetail.maxMembers ?: -1
        roomData.eventBuffMillis = roomDetail.eventBuffMillis ?: 0L
        roomData.updateWhiteboardSharingInfo(roomDetail.properties.wbSharingUuid?.value, null)
        roomData.updateRoomBanState(roomDetail.properties.mute, false)
        // 通过服务端key恢复本地属性缓存
        roomData.propertyHolder.reset(roomDetail.properties.extraProperties)
        // 通过服务端key恢复本地录制属性缓存
        roomData.updateRecordId(roomDetail.properties.record?.recordId, null)
        // Only sub-properties present in the snapshot overwrite state; absent ones keep their
        // previous values.
        roomDetail.properties.run {
            rtc?.apply {
                this@RoomContextImpl.rtcStartTime = startTime
            }
            waitingRoom?.apply {
                roomData.waitingRoomState = this
            }
            whiteboard?.apply {
                roomData.whiteboardChannelName = channelName
            }
            annotation?.apply {
                roomData.annotationChannelName = channelName
            }
            roomSeat?.apply {
                roomData.seatState = this
            }
            roomProfile?.apply {
                roomData.roomProfileState = this
            }
            chatroom?.apply {
                roomData.chatroomState = this
            }
        }
    }

    /**
     * Common fields go through updateMemberInfo, then the RTC, whiteboard and annotation
     * credentials are copied, which that method never touches.
     */
    private fun updateLocalMemberInfo(updated: LocalMember) {
        updateMemberInfo(localMember, createMember(updated))
        localMember.apply {
            rtcKey = updated.rtcKey
            rtcToken = updated.rtcToken
            wbAuth = updated.wbAuth
            annotationAuth = updated.annotationAuth
        }
    }

    private fun updateMemberInfo(origin: RoomMemberImpl, updated: RoomMemberImpl) {
        // A changed RTC uid re-keys rtcId2members: the old key is dropped and the same origin
        // object is stored under the new one.
        if (origin.rtcUid != updated.rtcUid) {
            roomData.rtcId2members.remove(origin.rtcUid.toString())
            updated.rtcUid?.run {
                roomData.rtcId2members[this] = origin
            }
            origin.rtcUid = updated.rtcUid
            // This is true only when the new uid was waiting in pendingJoinedRtcIds, and removing
            // it consumes that pending entry.
            origin.isInRtcChannelOnClientSide =
                roomData.pendingJoinedRtcIds.remove(updated.rtcUid.toString())
        }

        origin.name = updated.name
        origin.avatar = updated.avatar
        origin.role = updated.role
        origin.isInRtcChannelOnServerSide = updated.isInRtcChannelOnServerSide
        origin.isInChatroom = updated.isInChatroom

        origin.isAudioOn = updated.isAudioOn
        origin.isVideoOn = updated.isVideoOn
        origin.isSharingScreen = updated.isSharingScreen
        origin.isSharingWhiteboard = updated.isSharingWhiteboard

        origin.chatMute = updated.chatMute
        origin.audioMute = updated.audioMute
        origin.videoMute = updated.videoMute

        origin.ext = updated.ext

        origin.propertyHolder.updateFrom(updated.propertyHolder)

        // Rebuilt on every update from the invite flags, with the last argument always null.
        origin.stateInfo =
            MemberStateInfo(
                updated.isInSIPInviting,
                updated.isInAppInviting,
                updated.inviteState,
                null
            )

        // This fires only on the transition from not-waiting to waiting, so repeated snapshots
        // that already show the member waiting don't trigger it again.
        if (origin is LocalRoomMemberImpl && !origin.isInWaitingRoom && updated.isInWaitingRoom) {
            // 本端状态从不在等候室中变成在等候室中，处理本端被放入等候室
            handleSelfPuttedInWaitingRoom()
        }
    }

    /**
     * A null muteInfo yields a MemberMuteInfo with every field null.
     */
    private fun covertMuteInfoToMemberMuteInfo(muteInfo: MuteInfo?): MemberMuteInfo {
        return MemberMuteInfo(
            muteInfo?.mute,
            muteInfo?.expireTime,
            muteInfo?.duration,
            muteInfo?.operatorUserUuid,
            muteInfo?.modifyTime,
            muteInfo?.notifyExt
        )
    }

    internal fun startListeningRoomEvents() {
        // Events are handled one at a time in arrival order inside lifeCycleScope, so collection
        // ends when that scope is cancelled.
        lifeCycleScope.launch {
            roomEventsFlow
                .onEach { handleRoomEvents(it) }
                .collect()
        }
    }

    /**
     * The IOException can come from gzip-decompressing an embedded snapshot.
     */
    @Throws(IOException::class)
    internal fun handleRoomEvents(roomEvent: RoomEvent) {
        val isSequentialEvents = roomEvent is SequenceRoomEvent

        if (isSequentialEvents) {
            RoomLog.i(
                "RoomContext",
                "Handle sequential room event: cur=$curSequence, event=${getSimpleName(roomEvent)}-${(roomEvent as SequenceRoomEvent).sequence}"
            )
        }
        // 房间关闭通知归类于序列化事件
        if (roomEvent is RoomClosedEvent) {
            // Close events are handled before any sequence or observer checks and end processing.
            handleCloseEvent(roomEvent)
            return
        }

        // The snapshot is Base64-decoded, gunzipped and parsed as JSON, then passed through
        // updateRoomData, so the sequence gate still applies. Observer events without a snapshot
        // are ignored by the branch below.
        if (isSelfObserver() && roomEvent is SequenceRoomEvent && !roomEvent.snapshot.isNullOrEmpty()) {
            updateRoomData(
                Gson().fromJson(
                    Base64.decode(roomEvent.snapshot, Base64.DEFAULT).gzipDecompress(),
                    RoomSnapshotResult::class.java
                )
            )
            return
        }

        if (!isSelfObserver()) {
            when (roomEvent) {
                is SequenceRoomEvent -> {
                    // With cur=5, event 6 is applied and updateSequence receives 6. An event with
                    // -1 is dispatched without touching the sequence. Event 8 goes to
                    // handleDiscontinueRoomEvent, and events 5 or lower are dropped as stale.
                    if ((roomEvent.sequence == (curSequence + 1)) || roomEvent.sequence == -1) {
                        if (roomEvent.sequence != -1) {
                            updateSequence(roomEvent.sequence)
                        }
                        // The event is handled inside a sequential dispatch block, with the
                        // dispatcher passed to handleSingleRoomEvent.
                        eventsDispatcherFactory.beginSequential {
                            handleSingleRoomEvent(
                                it,
                                roomEvent
                            )
                        }
                        // This is invoked only after an accepted event, once the sequence position
                        // has moved.
                        tryHandlePendingEvents()
                    } else if (roomEvent.sequence > (curSequence + 1)) {
                        handleDiscontinueRoomEvent(roomEvent)
                    } else {
                        // Ignored
                    }
                }
                else -> {
                }
            }
        }
    }
}
