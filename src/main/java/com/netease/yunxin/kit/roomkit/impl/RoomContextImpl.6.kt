/*
 * Keeps the state of one joined room and runs room-level actions. Each action is launched as a
 * coroutine whose outcome goes through an ApiEventCallback, with an ApiEvent named after the
 * action. A role change rejoins the room through the repository, then brings the local member's
 * role, chat room tags and RTC channel in line with the new role. Room state is kept in step by
 * sequence numbers: replaying events moves the current sequence forward. When state must be
 * rebuilt, a room snapshot is fetched, at most once per second and only one fetch at a time. Fetch
 * reasons and event counters feed a statistics log.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.os.SystemClock
import android.text.TextUtils
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.SequenceRoomEvent
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomUtils
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Built from the join parameters and options, which role changes reuse when they rejoin the room.
 */
internal class RoomContextImpl(
    internal val params: NEJoinRoomParams,
    private val options: NEJoinRoomOptions
) : NERoomContext,
    CoroutineRunner() {

    companion object

    /**
     * Set to true only while the observer rejoin request is running.
     */
    internal var isChangingObserver = false

    /**
     * Replaced only by a successful non-observer rejoin.
     */
    private var joinResult: JoinRoomResult? = null
    private var roomApiReporter: InRoomReporter? = null

    /**
     * Only one snapshot fetch may run at a time; a fetch that finds this set is dropped, not
     * queued.
     */
    internal val isFetchingSnapshot = AtomicBoolean(false)
    /**
     * Moved forward by updateSequence after a replay.
     */
    internal var curSequence = 0
    internal var latestSequence = 0

    /**
     * Number of snapshot fetches started, keyed by the reason string passed in.
     */
    private val fetchSnapshotCounts = HashMap<String, Int>()
    /**
     * Time of the last fetch allowed by the throttle, in elapsedRealtime milliseconds; starts at
     * 0.
     */
    private var lastFetchSnapshotTime = 0L
    /**
     * These counters and sizes are only printed by outputStatistics.
     */
    private var totalEventCounts = 0
    private var discontinueEventCounts = 0
    private var successfulPendingCounts = 0
    private var successfulReplayCounts = 0
    private var maxPendingEventsSize = 0
    private var maxReplayEventsSize = 0


    override fun unlockRoom(callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "unlock room")
        val apiEvent = ApiEvent("unlockRoom")
        launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
            // Unlocking removes the "lock" room property.
            roomRepository.deleteRoomProperty(roomUuid, "lock")
        }
    }

    override fun changeRoomName(roomName: String?, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "changeRoomName roomName = $roomName")
        val apiEvent = ApiEvent("changeRoomName")
        launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
            roomRepository.changeRoomName(roomUuid, roomName)
        }
    }

    override fun changeRoomExt(roomExt: String?, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "changeRoomExt roomExt = $roomExt")
        val apiEvent = ApiEvent("changeRoomExt")
        launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
            roomRepository.changeRoomExt(roomUuid, roomExt)
        }
    }

    private fun changeMyObserverRole(role: String, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "changeMyRole role = $role")
        val apiEvent = ApiEvent("changeMyObserverRole")
        launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
            // Only the role differs from the original join parameters.
            val newParams = params.copy(role = role)
            // This fixed role string selects the observer join path; any other role does a normal
            // rejoin.
            if (TextUtils.equals(role, "2E57BC78A5854B26AD3C")) {
                isChangingObserver = true
                val result = roomRepository.joinRoomAsObserver(newParams, options)
                RoomLog.i("RoomContext", "changeMyRole joinRoomAsObserver code = ${result.code} msg = ${result.msg}")
                isChangingObserver = false
                if (result.code == 0) {
                    //更新角色
                    roomData.localMember.setRole(findRoleByName(role))
                    //更新聊天室tag
                    chatController.updateChatroomTags(
                        RoomUtils.getChatroomTags(role),
                        RoomUtils.getChatroomNotifyTags(),
                        null
                    )
                    //若仍在RTC频道中，需要退出频道
                    if (localMember.isInRtcChannel()) {
                        // In this path, a member still in the RTC channel leaves it and listeners
                        // are told about that member.
                        rtcController.leaveLocalRtcChannel()
                        notifyListenersDelay { it.onMemberLeaveRtcChannel(listOf(localMember)) }
                    }
                }
                // This result, built from the join result's code, request id and message, is the
                // block's final value.
                NEResult<Unit>(result.code, result.requestId, result.msg)
            } else {
                val result = roomRepository.joinRoom(newParams, options)
                RoomLog.i("RoomContext", "changeMyRole joinRoom code = ${result.code} msg = ${result.msg}")
                if (result.code == 0) {
                    // A code of 0 is taken to mean the data is present; a null here would throw.
                    joinResult = result.data!!
                    //更新角色
                    roomData.localMember.setRole(findRoleByName(role))
                    //更新聊天室tag
                    chatController.updateChatroomTags(
                        RoomUtils.getChatroomTags(role),
                        RoomUtils.getChatroomNotifyTags(),
                        null
                    )
                }
                NEResult<Unit>(result.code, result.requestId, result.msg)
            }
        }
    }

    internal fun incrementFetchCount(reason: String) {
        // Example: a reason seen once already goes from 1 to 2, and a new reason starts at 1.
        val count = fetchSnapshotCounts.getOrElse(reason) { 0 }
        fetchSnapshotCounts[reason] = count + 1
    }

    private fun outputStatistics() {
        RoomLog.i("RoomContext", "fetch snapshot counts: ${fetchSnapshotCounts.entries.joinToString { "reason=${it.key}, count=${it.value}" }}")
        RoomLog.i(
            "RoomContext", "eventBuffMillis=${roomData.eventBuffMillis}, " +
                "total=$totalEventCounts, discontinues=$discontinueEventCounts, " +
                "successfulPending=$successfulPendingCounts, successReplay=$successfulReplayCounts, " +
                "maxPending=$maxPendingEventsSize, maxReplaySize=$maxReplayEventsSize"
        )
    }

    internal fun fetchSnapshotThrottled(reason: String, trigger: Int? = null) {
        val now = SystemClock.elapsedRealtime()
        // Example: with the last fetch at 5000 ms, a call at 5600 ms is ignored and a call at 6000
        // ms fetches. Ignored calls are not retried.
        if (now - lastFetchSnapshotTime >= 1000L) {
            lastFetchSnapshotTime = now
            fetchSnapshot(reason, trigger)
        }
    }

    private fun fetchSnapshot(reason: String, trigger: Int? = null) {
        RoomLog.i("RoomContext", "fetch room snapshot: $reason")
        lifeCycleScope.launch {
            // The fetch waits for the audio and video sync jobs to finish before it checks the
            // in-progress flag.
            rtcController.waitUntilAudioAndVideoSyncJobsFinished()
            if (isFetchingSnapshot.compareAndSet(false, true)) {
                // The pending-events check is stopped while the snapshot replaces room data.
                unscheduleCheckPendingEventsJob()
                // null means the fetch did not finish within the time limit
                val result = withTimeoutOrNull(1.minutes) {
                    try {
                        incrementFetchCount(reason)
                        val snapshot = roomRepository.getRoomSnapshot(roomUuid)
                        RoomLog.i("RoomContext", "fetch room snapshot result: code=${snapshot.code}, trigger=$trigger")
                        // Any snapshot data is applied, even when the code is not 0.
                        snapshot.data?.let { this@RoomContextImpl.updateRoomData(it) }
                        // The block returns true only for code 0, so a failed fetch gives false,
                        // not null.
                        snapshot.code == 0
                    } finally {
                        // The flag is cleared even on an exception or a timeout cancellation, so
                        // later fetches can still run.
                        isFetchingSnapshot.set(false)
                    }
                }
                // Only a timeout ends the room; a failed code does not.
                if (result == null) {
                    RoomLog.e("RoomContext", "fetch room snapshot timeout, error too many times")
                    shutdown(NERoomEndReason.SYNC_DATA_ERROR)
                }
            }
        }
    }

    internal fun replayRoomEvents(events: List<RoomEvent>, ts: Long? = null) {
        // An empty list does nothing, so it never reaches the sequence lookup below.
        if (events.isNotEmpty()) {
            RoomLog.i(
                "RoomContext",
                "start replay room events: size=${events.size}, events=${
                events.joinToString(" -> ") {
                    "${it.javaClass.simpleName}(${it.timestamp}-${it.sequence()})"
                }}"
            )
            val startTime = SystemClock.elapsedRealtime()
            // All events are dispatched in list order inside one replay, each with the same ts.
            eventsDispatcherFactory.beginReplay { dispatcher ->
                events.forEach { dispatcher.dispatch(it, ts) }
            }
            // The sequence comes from the last SequenceRoomEvent in the list. Example: sequences 5
            // and 6 followed by a non-sequence event give 6. The call throws if no event is a
            // SequenceRoomEvent.
            updateSequence((events.last { it is SequenceRoomEvent } as SequenceRoomEvent).sequence)
            RoomLog.i("RoomContext", "Finish replay room events: curSeq=$curSequence, latestSeq=$latestSequence, elapsed=${SystemClock.elapsedRealtime() - startTime}ms")
        }
    }

}
