/*
 * Applies server-pushed room events to local room and member state and tracks whether sequenced
 * events arrive in order. handleSingleRoomEvent is the entry point: it drops events once the
 * context is closed, sends RoomClosedEvent to its own handler, and routes each SequenceRoomEvent
 * by type. Most handlers write through the EventsDispatcher's roomStatesEditor or per-member
 * editors, while blacklist events go to listeners through notifyListenersDelay. An out-of-order
 * event goes to handleDiscontinueRoomEvent, which either buffers it and arms a delayed check or
 * calls fetchSnapshot at once, depending on roomData.eventBuffMillis. curSequence, latestSequence,
 * pendingEvents and isFetchingSnapshot are the state these steps share.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import android.util.SparseArray
import com.netease.yunxin.kit.roomkit.api.NEClientType
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.impl.model.MemberAddToBlacklistEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberAppInviteStateChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberExtChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinChatroomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinRtcChannelEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveChatroomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveRtcChannelEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberNameChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberRemoveFromBlacklistEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberRoleChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberSIPInviteStateChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStateInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamResetEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.NERoomMemberInviteType
import com.netease.yunxin.kit.roomkit.impl.model.RoomClosedEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomExtUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomLiveChangeMessageEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomMaxMembersChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberState
import com.netease.yunxin.kit.roomkit.impl.model.RoomNameUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomRemainingSecondsRenewEvent
import com.netease.yunxin.kit.roomkit.impl.model.SequenceRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.getSimpleName
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds per-room event state; lifeCycleScope, used to launch the delayed pending-events check,
 * comes from CoroutineRunner.
 */
internal class RoomContextImpl(
	private val roomData: RoomData,
	internal val localUserUuid: String) : CoroutineRunner(), NERoomContext {

	companion object {
		private const val TAG = "RoomContext"
	}

	/**
	 * While this reads true, scheduleCheckPendingEventsJob launches no new check.
	 */
	internal val isFetchingSnapshot = AtomicBoolean()

	/**
	 * Once true, handleSingleRoomEvent drops every event with a warning.
	 */
	internal var closed = false

	internal var curSequence: Int =
		-1 // -1 means has not fetched snapshot, otherwise already fetched snapshot
	/**
	 * Highest sequence seen among discontinuous events; it is only ever raised, never lowered
	 * here.
	 */
	internal var latestSequence: Int = -1
	/**
	 * Keyed by sequence, so a second event with the same sequence replaces the buffered one
	 * instead of adding to the size.
	 */
	private val pendingEvents = SparseArray<RoomEvent>()

	/**
	 * Null or completed means a new check may be launched.
	 */
	private var checkPendingEventsJob: Job? = null

	/**
	 * maxPendingEventsSize keeps the largest buffer size seen, discontinueEventCounts counts gaps
	 * seen after a snapshot, successfulPendingCounts counts checks that found the buffer empty,
	 * and totalEventCounts counts events accepted while open.
	 */
	private var maxPendingEventsSize = 0
	private var discontinueEventCounts = 0
	private var successfulPendingCounts = 0
	private var totalEventCounts = 0

	internal fun handleSingleRoomEvent(dispatcher: EventsDispatcher, event: RoomEvent) {
		if (closed) {
			RoomLog.w(TAG, "ignore room event due to closed: $event")
			return
		}
		// Counted after the closed check, so RoomClosedEvent and events of types not listed below
		// are included.
		totalEventCounts++
		if (event is RoomClosedEvent) {
			handleCloseEvent(event)
		} else if (event is SequenceRoomEvent) {
			// Any SequenceRoomEvent type not listed here passes through with no effect.
			when (event) {
				is RoomPropertyUpdateEvent -> handleRoomPropertyUpdateEvent(dispatcher.roomStatesEditor, event)
				is RoomPropertyDeleteEvent -> handleRoomPropertyDeleteEvent(dispatcher.roomStatesEditor, event)
				is RoomNameUpdateEvent -> handleRoomNameUpdateEvent(dispatcher.roomStatesEditor, event)
				is RoomMaxMembersChangeEvent -> handleRoomMaxMembersChangeEvent(dispatcher.roomStatesEditor, event)
				is RoomExtUpdateEvent -> handleRoomExtUpdateEvent(dispatcher.roomStatesEditor, event)
				is MemberPropertyUpdateEvent -> handleMemberPropertyUpdateEvent(dispatcher, event)
				is MemberPropertyDeleteEvent -> handleMemberPropertyDeleteEvent(dispatcher, event)
				is MemberJoinRoomEvent -> {
					// Each MemberInfo becomes a member through createMember, and all are added in
					// one call.
					dispatcher.addMembers(event.detail.members.map { createMember(it) })
				}
				is MemberLeaveRoomEvent -> {
					// the local user leaving is handled separately from other members
					val selfLeaveInfo = event.detail.members.firstOrNull { it.userUuid == localUserUuid }
					// If the local user is among the leavers, the whole event goes to
					// handleSelfLeaveEvent with the operator's uuid, and the other members in the
					// same event are not removed by this branch.
					if (selfLeaveInfo != null) {
						handleSelfLeaveEvent(selfLeaveInfo, event.detail.operator.userUuid)
						return
					}
					// Members are removed by pairs of userUuid and rtcUid.
					dispatcher.removeMembers(event.detail.members.map { it.userUuid to it.rtcUid })
					return
				}
				is MemberJoinChatroomEvent -> {
					event.detail.members.forEach {
						// The editor lookup can return null, and ?. then skips that member without
						// error.
						dispatcher.getMemberStatesEditor(it.userUuid, it.rtcUid)?.inChatroom = true
					}
				}
				is MemberLeaveChatroomEvent -> {
					event.detail.members.forEach {
						dispatcher.getMemberStatesEditor(it.userUuid, it.rtcUid)?.inChatroom = false
					}
				}
				is MemberJoinRtcChannelEvent -> {
					event.detail.members.forEach {
						dispatcher.getMemberStatesEditor(it.userUuid, it.rtcUid)?.inRtcChannelOnServerSide = true
					}
				}
				is MemberLeaveRtcChannelEvent -> {
					event.detail.members.forEach {
						dispatcher.getMemberStatesEditor(it.userUuid, it.rtcUid)?.inRtcChannelOnServerSide = false
					}
				}
				is MemberStreamUpdateEvent -> handleMemberStreamUpdateEvent(dispatcher, event)
				is MemberStreamDeleteEvent -> handleMemberStreamDeleteEvent(dispatcher, event)
				is MemberStreamResetEvent -> handleMemberStreamResetEvent(dispatcher, event)
				is MemberRoleChangeEvent -> {
					val member = event.detail.member
					// The role arrives as a name and is resolved with findRoleByName.
					dispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid)?.role =
						findRoleByName(event.detail.role)
				}
				is MemberNameChangeEvent -> {
					val member = event.detail.member
					// nameOperator is set to null when the event carries no operator member; the
					// editor is looked up separately for each field.
					dispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid)?.nameOperator =
						event.detail.operatorMember?.userUuid
					dispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid)?.name = event.detail.userName
				}
				is MemberExtChangeEvent -> {
					val member = event.detail.member
					dispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid)?.ext = event.detail.member.ext
				}
				is RoomLiveChangeMessageEvent -> dispatcher.roomStatesEditor.liveState = event.data
				is RoomRemainingSecondsRenewEvent -> handleRoomRemainingSecondsRenewEvent(dispatcher, event)
				is MemberAddToBlacklistEvent -> handleMemberAddToBlacklistEvent(event)
				is MemberRemoveFromBlacklistEvent -> handleMemberRemoveFromBlacklistEvent(event)
				is MemberSIPInviteStateChangeEvent -> handleMemberSIPInviteStateChangeEvent(dispatcher, event)
				is MemberAppInviteStateChangeEvent -> handleMemberAppInviteStateChangeEvent(dispatcher, event)
			}
		}
	}

	/**
	 * An empty or null uuid is ignored; otherwise the listeners are told through
	 * notifyListenersDelay rather than through the dispatcher.
	 */
	private fun handleMemberAddToBlacklistEvent(event: MemberAddToBlacklistEvent) {
		if (TextUtils.isEmpty(event.detail.userUuid)) return
		notifyListenersDelay { listener ->
			listener.onMemberAddToBlacklist(event.detail.userUuid)
		}
	}

	private fun handleMemberRemoveFromBlacklistEvent(event: MemberRemoveFromBlacklistEvent) {
		if (TextUtils.isEmpty(event.detail.userUuid)) return
		notifyListenersDelay { listener ->
			listener.onMemberRemoveFromBlacklist(event.detail.userUuid)
		}
	}

	/**
	 * Logs the member, then shares the common invite-state path with the app invite handler.
	 */
	private fun handleMemberSIPInviteStateChangeEvent(
		dispatcher: EventsDispatcher,
		event: MemberSIPInviteStateChangeEvent,
	) {
		RoomLog.i(TAG, "MemberSIPInviteStateChangeEvent: member=${event.detail.member}")
		handleMemberInviteStateChangeEvent(dispatcher,
			event.detail.member,
			event.detail.operatorMember)
	}

	private fun handleMemberAppInviteStateChangeEvent(
		dispatcher: EventsDispatcher,
		event: MemberAppInviteStateChangeEvent,
	) {
		RoomLog.i(TAG, "MemberAppInviteStateChangeEvent: member=${event.detail.member}")
		handleMemberInviteStateChangeEvent(dispatcher,
			event.detail.member,
			event.detail.operatorMember)
	}

	/**
	 * Makes sure the member exists in roomData.uid2members, then writes the invite state through
	 * the member's editor.
	 */
	private fun handleMemberInviteStateChangeEvent(
		dispatcher: EventsDispatcher,
		member: MemberInfo,
		operatorMember: MemberInfo?,
	) {
		// A missing member is built from the event data with joinTime null; for example, state
		// INVITING with inviteType SIP gives inSIPInviting true and inAPPInviting false. It is
		// then added with addMembers(..., false).
		if (roomData.uid2members[member.userUuid] == null) {
			RoomLog.i(TAG, "MemberInviteStateChangeEvent: member not in room, member=$member")
			val newRoomMember = RoomMemberImpl(userUuid = member.userUuid,
				rtcUid = member.rtcUid,
				name = member.userName,
				userIcon = member.userIcon,
				role = findRoleByName(member.role),
				clientType = NEClientType.fromValue(member.clientType?.uppercase(Locale.getDefault())),
				joinTime = null,
				inSIPInviting = member.state == RoomMemberState.INVITING && member.inviteType == NERoomMemberInviteType.SIP,
				inAPPInviting = member.state == RoomMemberState.INVITING && member.inviteType == NERoomMemberInviteType.APP,
				appInviteState = member.inviteState)
			addMembers(listOf(newRoomMember), false)
		} else {
			// For a member already present, only the name and rtcUid are refreshed from the event.
			roomData.uid2members[member.userUuid]?.name = member.userName
			roomData.uid2members[member.userUuid]?.rtcUid = member.rtcUid
		}

		// Runs in both branches, and the inviting flags are worked out the same way as for a new
		// member.
		dispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid)?.stateInfo = MemberStateInfo(
			inSIPInviting = member.state == RoomMemberState.INVITING && member.inviteType == NERoomMemberInviteType.SIP,
			inAPPInviting = member.state == RoomMemberState.INVITING && member.inviteType == NERoomMemberInviteType.APP,
			appInviteState = member.inviteState,
			operatorUuid = operatorMember?.userUuid
		)
	}

	/**
	 * Handles a sequenced event that does not follow on from the current sequence.
	 */
	private fun handleDiscontinueRoomEvent(event: SequenceRoomEvent) {
		RoomLog.w(TAG,
			"Handle discontinue event: cur=$curSequence, latest=$latestSequence, event=${event.sequence}")
		// Before the first snapshot, gap events are dropped and not counted.
		if (curSequence == -1) { // had not inited snapshot
			return
		}
		discontinueEventCounts++

		if (roomData.eventBuffMillis > 0) {
			latestSequence = latestSequence.coerceAtLeast(event.sequence)
			pendingEvents.put(event.sequence, event)
			maxPendingEventsSize = maxPendingEventsSize.coerceAtLeast(pendingEvents.size())
			RoomLog.w(TAG,
				"Add pending events: event=${getSimpleName(event)}-${event.sequence}, size=${pendingEvents.size()}, fetching=${isFetchingSnapshot.get()}")
			scheduleCheckPendingEventsJob("PendingEventAdded")
		} else {
			// Immediate mode only fetches for a newer sequence; with latestSequence 12, a late
			// event 11 does nothing.
			if (event.sequence > latestSequence) {
				latestSequence = event.sequence
				fetchSnapshot("sequence_discontinue")
			}
		}
	}

	/**
	 * Cancels any pending check and clears the handle so a later schedule call can launch a new
	 * one.
	 */
	private fun unscheduleCheckPendingEventsJob() {
		checkPendingEventsJob?.cancel()
		checkPendingEventsJob = null
	}

	private fun scheduleCheckPendingEventsJob(reason: String) {
		// Only one check runs at a time, so events buffered while a check is pending share its
		// timer and do not restart it.
		val canSchedule =
			!isFetchingSnapshot.get() && (checkPendingEventsJob == null || checkPendingEventsJob?.isCompleted == true)
		RoomLog.w(TAG, "Schedule check pending events: reason=$reason, canSchedule=$canSchedule")
		if (canSchedule) {
			checkPendingEventsJob = lifeCycleScope.launch {
				// The wait counts from when the check was launched, not from the newest buffered
				// event; any event still buffered afterwards triggers a snapshot fetch.
				delay(roomData.eventBuffMillis)
				if (pendingEvents.size() > 0) {
					RoomLog.w(TAG,
						"Timeout to check pending events: cur=$curSequence, latest=$latestSequence, size=${pendingEvents.size()}")
					fetchSnapshot("sequence_discontinue")
				} else {
					// Counts a wait that ended with nothing left in the buffer.
					successfulPendingCounts++
					RoomLog.w(TAG, "Timeout to check pending events and no pending events")
				}
			}
		}
	}

}
