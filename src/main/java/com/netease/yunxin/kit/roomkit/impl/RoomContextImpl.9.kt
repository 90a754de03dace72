/*
 * Keeps the local view of a joined room in step with server events. Events that arrive out of
 * order wait in a sequence-keyed buffer and are replayed in order once there is no gap. Member
 * joins and leaves update the shared uid and rtc-uid maps in roomData before listeners are told on
 * a posted task. Stream events change a member's audio, video and screen-share flags through an
 * editor from the dispatcher and record who made each change. Room-level events update a states
 * holder. Network, auth and IM listeners are added or removed in pairs through a listen flag.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import android.util.SparseArray
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.NetworkUtils
import com.netease.yunxin.kit.roomkit.api.NECallback2
import com.netease.yunxin.kit.roomkit.api.NEClientType
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.service.NESeatInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamResetEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomExtUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomMaxMembersChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomMember
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomNameUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomRole
import com.netease.yunxin.kit.roomkit.impl.model.RoomStatesHolder
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.Locale

/**
 * curSequence is the sequence number of the last applied event. pendingEvents holds later events
 * keyed by sequence number. SparseArray keeps its keys sorted in ascending order, which the replay
 * loop relies on.
 */
internal class RoomContextImpl(
  private val roomData: RoomData,
  private var curSequence: Int, //event seq
  private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
  internal val localUserUuid: String,
  private val pendingEvents: SparseArray<RoomEvent>,
  private val networkStateListener: NetworkUtils.NetworkStateListener
) : CoroutineRunner(), NERoomContext {

  /**
   * These are statistics only: the largest batch replayed at once, how many times the buffer was
   * fully drained, and how many times a non-empty batch was replayed.
   */
  private var maxReplayEventsSize = 0
  private var successfulPendingCounts = 0 //pending event replay success counter
  private var successfulReplayCounts = 0

  /**
   * Takes the run of events that directly follows curSequence. For example, with curSequence 10
   * and keys 9, 11, 12 and 14: 9 is dropped, 11 and 12 are collected, expSeq becomes 13, and 14
   * stops the loop. One event is left, so the check job is scheduled and 11 and 12 are replayed.
   * An empty buffer returns at once without touching any counter.
   */
  internal fun tryHandlePendingEvents() {
    if (pendingEvents.size() <= 0) return
    val events = ArrayList<RoomEvent>()
    var expSeq = curSequence + 1
    while (pendingEvents.size() > 0) {
      // Index 0 is always the smallest pending sequence because the keys are sorted.
      val seq = pendingEvents.keyAt(0)
      val event = pendingEvents.valueAt(0)
      when {
        // Duplicates and already-applied sequences are removed without being replayed.
        seq < expSeq -> pendingEvents.remove(seq) //drop outdated event
        seq == expSeq -> {
          events.add(event)
          pendingEvents.remove(seq)
          expSeq++
        }
        else -> {
          // A gap means the next expected event has not arrived, so later events must keep
          // waiting.
          break
        }
      }
    }
    val rest = pendingEvents.size()
    if (rest > 0) {
      // The gap is still open, so a delayed check is kept scheduled to deal with the events left
      // behind.
      scheduleCheckPendingEventsJob("PendingEventsNotEmpty($rest)")
    } else {
      unscheduleCheckPendingEventsJob()
      // This counts a fully drained buffer even if every event was dropped as outdated and nothing
      // was replayed.
      ++successfulPendingCounts
    }
    if (events.isNotEmpty()) {
      // coerceAtLeast keeps the running maximum. Earlier values of 3 and then 5 leave 5.
      maxReplayEventsSize = maxReplayEventsSize.coerceAtLeast(events.size)
      successfulReplayCounts++
      replayRoomEvents(events)
    }
  }

  /**
   * The one fixed name returns a new role with that name without looking in the template. Any
   * other name, including null, is matched against the template roles and falls back to UNDEFINE
   * when nothing matches.
   */
  private fun findRoleByName(role: String?): RoomRole {
    if (TextUtils.equals(role, "2E57BC78A5854B26AD3C")) {
      return RoomRole("2E57BC78A5854B26AD3C")
    }
    return template.roles.firstOrNull { it.name == role } ?: RoomRole.UNDEFINE
  }

  /**
   * Defers the listener call through postLaunch instead of calling it inline. addMembers and
   * removeMembers use this, so callbacks come after the member maps have been changed.
   */
  internal fun notifyListenersDelay(action: NERoomListener.() -> Unit) {
    postLaunch {
      notifyListeners(action)
    }
  }

  private fun notifyListeners(action: NERoomListener.() -> Unit) {
    roomListenerRegistry.notifyListeners(action)
  }

  /**
   * An already-known uuid is merged into the existing object, which stays the instance stored in
   * the maps. An unknown uuid gets the property listener and is indexed by uuid and, when it has
   * one, by rtc uid.
   */
  private fun addMembers(members: List<RoomMemberImpl>, needNotify: Boolean = true) {
    if (members.isEmpty()) return
    RoomLog.i("RoomContext", "add members: ${members.joinToString { it.desc() }}")
    val newOrUpdatedMembers = ArrayList<RoomMemberImpl>()
    // The local user is skipped only when already present, so the first add of the local member
    // still goes through.
    members.filterNot {
      //skip the local member if it is already known
      it.userUuid == localUserUuid && roomData.uid2members.containsKey(localUserUuid)
    }.forEach {
      roomData.uid2members[it.userUuid]?.run {
        updateMemberInfo(this, it)
        newOrUpdatedMembers.add(this)
      } ?: run {
        it.addPropertyChangeListener(memberPropertyChangeListener)
        roomData.uid2members[it.userUuid] = it
        it.rtcUid?.apply {
          roomData.rtcId2members[this] = it
        }
        // pendingJoinedRtcIds holds rtc ids that joined before their member was known. The remove
        // call both consumes the id and sets the flag to whether it was waiting.
        it.inRtcChannelOnClientSide = roomData.pendingJoinedRtcIds.remove(it.rtcUid.toString())
        newOrUpdatedMembers.add(it)
      }
    }
    // Recomputed after every roster change, because the whiteboard sharer may have just joined.
    roomData.updateWhiteboardSharingMember()
    if (needNotify) {
      // Members still in SIP or in-app inviting are added silently. If none remain, no join
      // callback is sent.
      newOrUpdatedMembers.filterNot { it.isInSIPInviting || it.isInAppInviting }
        .takeIf { it.isNotEmpty() }
        ?.apply {
          notifyListenersDelay { onMemberJoinRoom(this@apply) }
        }
    }
  }

  /**
   * Screen sharing is cleared on each removed object before it is dropped from both maps. The
   * leave callback gets the full input list, including members that were not in the maps.
   */
  internal fun removeMembers(members: List<RoomMemberImpl>) {
    if (members.isEmpty()) return
    RoomLog.i("RoomContext", "remove members: ${members.joinToString { it.desc() }}")
    members.forEach {
      it.sharingScreen = false
      roomData.uid2members.remove(it.userUuid)
      it.rtcUid?.apply {
        roomData.rtcId2members.remove(this.toString())
      }
    }
    notifyListenersDelay { onMemberLeaveRoom(members) }
  }

  /**
   * Builds a member from the server model. Missing states or mute data default to false or null.
   * The whiteboard flag comes from current room state, and the client type is upper-cased with the
   * default locale before lookup.
   */
  private fun createMember(member: RoomMember): RoomMemberImpl {
    return RoomMemberImpl(
      userUuid = member.userUuid,
      rtcUid = member.rtcUid,
      name = member.userName,
      icon = member.userIcon,
      role = findRoleByName(member.role),
      audioConnected = member.streams.isAudioOn,
      videoConnected = member.streams.isVideoOn,
      isInRtcChannel = member.properties.states?.isInRtcChannel ?: false,
      inChatroom = member.properties.states?.isInChatroom ?: false,
      sharingScreen = member.streams.isSubVideoOn,
      isSharingWhiteboard = isMemberWhiteboardSharing(member.userUuid),
      chatBanInfo = covertMuteInfoToMemberMuteInfo(member.properties.mute?.chat),
      audioBanInfo = covertMuteInfoToMemberMuteInfo(member.properties.mute?.audio),
      videoBanInfo = covertMuteInfoToMemberMuteInfo(member.properties.mute?.video),
      inWaitingRoom = member.inWaitingRoom,
      properties = member.properties.extraProperties,
      clientType = NEClientType.fromValue(member.clientType.uppercase(Locale.getDefault())),
      ext = member.ext,
      isInSIPInviting = member.isInSIPInviting,
      isInAppInviting = member.isInAppInviting,
      inviteState = member.inviteState
    )
  }

  /**
   * Only the success path acts, and a null payload leaves seats unchanged.
   */
  private fun fetchSeatInfo() {
    RoomLog.i("RoomContext", "fetch seat info")
    seatController.getSeatInfo(object : NECallback2<NESeatInfo>() {
      override fun onSuccess(data: NESeatInfo?) {
        super.onSuccess(data)
        data?.apply {
          seatController.handleSeatListItemChanged(this.seatItems)
        }
      }
    })
  }

  /**
   * A true call must be matched by a false call to remove the same listener instance.
   */
  internal fun handleNetworkStatusEvents(listen: Boolean) {
    if (listen) {
      NetworkUtils.registerNetworkStatusChangedListener(networkStateListener)
    } else {
      NetworkUtils.unregisterNetworkStatusChangedListener(networkStateListener)
    }
  }

  internal fun handleAuthEvents(listen: Boolean) {
    NERoomKit.instance.getService(NEAuthService::class.java).also {
      if (listen) it.addAuthListener(authEventListener)
      else it.removeAuthListener(authEventListener)
    }
  }

  internal fun handleImEvents(listen: Boolean) {
    if (listen) imRepository.addAuthListener(imEventListener)
    else imRepository.removeAuthListener(imEventListener)
  }

  /**
   * Only streams present in the event change. If audio is present and on but video is null, audio
   * is set on and video keeps its value. An unknown member yields a null editor and the event is
   * ignored.
   */
  private fun handleMemberStreamUpdateEvent(
    dispatcher: EventsDispatcher,
    event: MemberStreamUpdateEvent
  ) {
    val editor = dispatcher.getMemberStatesEditor(event.detail.member.userUuid, event.detail.member.rtcUid) ?: return
    val operator = event.detail.operator.userUuid
    event.detail.streams.run {
      if (audio != null) {
        // The operator record is set before the flag, so code that reacts to the flag change can
        // read who changed it.
        editor.audioStateOperatorRecord.set(isAudioOn, operator)
        editor.audioOn = isAudioOn
      }
      if (video != null) {
        editor.videoStateOperatorRecord.set(isVideoOn, operator)
        editor.videoOn = isVideoOn
      }
      if (subVideo != null) {
        editor.screenShareStateOperatorRecord.set(isSubVideoOn, operator)
        editor.sharingScreen = isSubVideoOn
      }
    }
  }

  /**
   * A delete turns one stream off and credits the operator. Any other streamType string changes
   * nothing.
   */
  private fun handleMemberStreamDeleteEvent(
    dispatcher: EventsDispatcher,
    event: MemberStreamDeleteEvent
  ) {
    val editor = dispatcher.getMemberStatesEditor(event.detail.member.userUuid, event.detail.member.rtcUid) ?: return
    val operator = event.detail.operator.userUuid
    when (event.detail.streamType) {
      "audio" -> {
        editor.audioStateOperatorRecord.set(false, operator)
        editor.audioOn = false
      }
      "video" -> {
        editor.videoStateOperatorRecord.set(false, operator)
        editor.videoOn = false
      }
      "subVideo" -> {
        editor.screenShareStateOperatorRecord.set(false, operator)
        editor.sharingScreen = false
      }
    }
  }

  /**
   * A reset wipes all operator history and turns all three streams off, with no operator recorded.
   */
  private fun handleMemberStreamResetEvent(
    dispatcher: EventsDispatcher,
    event: MemberStreamResetEvent
  ) {
    val editor = dispatcher.getMemberStatesEditor(event.detail.member.userUuid, event.detail.member.rtcUid) ?: return
    editor.audioStateOperatorRecord.clear()
    editor.audioOn = false
    editor.videoStateOperatorRecord.clear()
    editor.videoOn = false
    editor.screenShareStateOperatorRecord.clear()
    editor.sharingScreen = false
  }

  private fun handleRoomNameUpdateEvent(
    statesHolder: RoomStatesHolder,
    event: RoomNameUpdateEvent
  ) {
    statesHolder.updateRoomName(event.detail.roomName)
  }

  private fun handleRoomMaxMembersChangeEvent(
    statesHolder: RoomStatesHolder,
    event: RoomMaxMembersChangeEvent
  ) {
    statesHolder.updateRoomMaxMembers(event.detail.maxMembers)
  }

  private fun handleRoomExtUpdateEvent(
    statesHolder: RoomStatesHolder,
    event: RoomExtUpdateEvent
  ) {
    statesHolder.updateRoomExt(event.detail.ext)
  }

  /**
   * Only the non-null sections are applied. Extra properties are merged into the holder, so keys
   * missing from the event keep their old values.
   */
  private fun handleRoomPropertyUpdateEvent(
    statesHolder: RoomStatesHolder,
    event: RoomPropertyUpdateEvent
  ) {
    event.detail.properties.apply {
      extraProperties?.run {
        statesHolder.propertyHolder.putAll(this)
      }
      wbSharingUuid?.apply {
        // The sharer is stored with the operator first, because the sharing member is recomputed
        // from that stored value.
        statesHolder.updateWhiteboardSharingInfo(this.value, event.operatorUuid)
        statesHolder.updateWhiteboardSharingMember()
      }
      live?.apply {
        statesHolder.liveState = this
      }
      mute?.apply {
        statesHolder.updateRoomBanState(this, true)
      }
      record?.apply {
        statesHolder.updateRecordId(this.recordId, event.operatorUuid)
      }
      waitingRoom?.apply {
        statesHolder.waitingRoomState = this
      }
    }
  }

  /**
   * The listed keys first reset their typed state. Every key, listed or not, is then removed from
   * the generic property map.
   */
  private fun handleRoomPropertyDeleteEvent(
    statesHolder: RoomStatesHolder,
    event: RoomPropertyDeleteEvent
  ) {
    when (event.detail.key) {
      "wbSharingUuid" -> {
        statesHolder.updateWhiteboardSharingInfo(null, event.operatorUuid)
        statesHolder.updateWhiteboardSharingMember()
      }
      "waitingRoom" -> {
        // copy keeps the other waiting-room settings and only turns enable off.
        statesHolder.waitingRoomState = statesHolder.waitingRoomState.copy(enable = false)
      }
      "live" -> {
        statesHolder.liveState = null
      }
      "record" -> {
        statesHolder.updateRecordId(null, event.operatorUuid)
      }
    }
    statesHolder.propertyHolder.remove(event.detail.key)
  }
}
