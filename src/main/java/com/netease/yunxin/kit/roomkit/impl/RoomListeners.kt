/*
 * Turns changes of the room's and members' state, login events and IM link status into actions on
 * a RoomContextImpl. The two property listeners map each change type to one or two NERoomListener
 * callbacks sent through notifyListenersDelay, and they resolve operator uuids to members first.
 * The auth listener ends the room on logout or kick-out. The IM listener tracks whether IM is
 * connected and asks for a fresh snapshot when it reconnects. Change types that a listener's when
 * does not match are ignored.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomLiveState
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.model.NERoomCloudRecordState
import com.netease.yunxin.kit.roomkit.api.service.NEAuthEvent
import com.netease.yunxin.kit.roomkit.api.service.NEAuthListener
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.impl.im.IMAuthListener
import com.netease.yunxin.kit.roomkit.impl.im.IMStatus
import com.netease.yunxin.kit.roomkit.impl.model.AudioConnectedChange
import com.netease.yunxin.kit.roomkit.impl.model.AudioStateChange
import com.netease.yunxin.kit.roomkit.impl.model.ChatroomInOutStateChange
import com.netease.yunxin.kit.roomkit.impl.model.MemberAppInviteStateChange
import com.netease.yunxin.kit.roomkit.impl.model.MemberNameChange
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyChange
import com.netease.yunxin.kit.roomkit.impl.model.MemberSIPInviteStateChange
import com.netease.yunxin.kit.roomkit.impl.model.NERoomPropertyValue
import com.netease.yunxin.kit.roomkit.impl.model.RoleChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomAnnotationStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomAudioBanStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomBlacklistStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomCloudRecordChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomLiveStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomLockStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomMaxMembersChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomRemainingSecondsRenew
import com.netease.yunxin.kit.roomkit.impl.model.RoomVideoBanStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomWhiteboardStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RtcInOutStateChange
import com.netease.yunxin.kit.roomkit.impl.model.ScreenShareStateChange
import com.netease.yunxin.kit.roomkit.impl.model.VideoStateChange
import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeListener

/**
 * Unwraps each property to its inner value and keeps the keys; the result is what the listeners
 * receive.
 */
private fun Map<String, NERoomPropertyValue>.values() = mapValues { it.value.value }

/** Turns changes of the room's state into room listener callbacks. */
internal class RoomInfoPropertyListener(private val context: RoomContextImpl) : PropertyChangeListener {
  /**
   * Null when the uuid is null or the context finds no member for it, so callbacks may get a null
   * operator.
   */
  private fun member(uuid: String?): NERoomMember? = uuid?.let { context.getMember(it) }

  override fun onPropertyChanged(event: Any) {
    val roomData = context.roomData
    when (event) {
      is RoomPropertyChange -> {
        // Added and updated keys go out together in one callback. If a key is in both maps, the
        // updated value wins, because the right-hand map of plus overrides the left.
        val changed = event.detail.added.values() + event.detail.updated.values()
        val deleted = event.detail.removed.values()
        // A callback is sent only for a non-empty map, so a change that only removes keys gives
        // just onRoomPropertiesDeleted.
        if (changed.isNotEmpty()) context.notifyListenersDelay { onRoomPropertiesChanged(changed) }
        if (deleted.isNotEmpty()) context.notifyListenersDelay { onRoomPropertiesDeleted(deleted) }
      }
      is RoomLockStateChange -> context.notifyListenersDelay { onRoomLockStateChanged(event.isLock) }
      is RoomBlacklistStateChange ->
        context.notifyListenersDelay { onRoomBlacklistStateChanged(event.isBlacklistEnabled) }
      is RoomCloudRecordChange -> {
        // Any non-null new record value means recording started, and a null one means it stopped.
        val state =
          if (event.newValue != null) NERoomCloudRecordState.RecordingStart else NERoomCloudRecordState.RecordingStop
        // The operator is stored after the record id changes, so it is read once the change is done.
        context.postLaunch {
          val operator = member(roomData.cloudRecordStateOperator)
          context.notifyListenersDelay { onRoomCloudRecordStateChanged(state, operator) }
        }
      }
      is RoomMaxMembersChange -> context.notifyListenersDelay { onRoomMaxMembersChanged(event.newValue) }
      is RoomRemainingSecondsRenew ->
        context.notifyListenersDelay { onRoomRemainingSecondsRenewed(event.newValue) }
      is RoomAnnotationStateChange -> {
        val operator = member(event.operator)
        context.notifyListenersDelay { onRoomAnnotationEnableChanged(event.newValue, operator) }
      }
      is RoomWhiteboardStateChange -> {
        // The operator is read from the room data once, and the same member is passed to both
        // callbacks below.
        val operator = member(roomData.whiteboardStateOperator)
        // The old sharer is marked and announced as stopped before the new one is marked as
        // sharing, so listeners see the stop first when the share moves from one member to
        // another.
        event.oldValue?.let { old ->
          old.isSharingWhiteboard = false
          context.notifyListenersDelay { onMemberWhiteboardStateChanged(old, false, operator) }
        }
        event.newValue?.let { new ->
          new.isSharingWhiteboard = true
          context.notifyListenersDelay { onMemberWhiteboardStateChanged(new, true, operator) }
        }
      }
      is RoomLiveStateChange -> {
        // A missing old or new live value counts as state 0, and a callback goes out only when the
        // two states differ. For example, an old value of null and a new value with state 0 give
        // no callback.
        val state = NERoomLiveState.fromValue(event.newValue?.state ?: 0)
        if (state != NERoomLiveState.fromValue(event.oldValue?.state ?: 0)) {
          context.notifyListenersDelay { onRoomLiveStateChanged(state) }
        }
      }
      is RoomAudioBanStateChange -> context.handleMediaBanStateChangedEvent(
        true, event.newValue?.mute == true, null, member(event.newValue?.operatorUserUuid)
      )
      is RoomVideoBanStateChange -> context.handleMediaBanStateChangedEvent(
        false, event.newValue?.mute == true, null, member(event.newValue?.operatorUserUuid)
      )
    }
  }
}

/** Turns changes of the members' state into room listener callbacks. */
internal class MemberPropertyListener(private val context: RoomContextImpl) : PropertyChangeListener {
  private fun member(uuid: String?): NERoomMember? = uuid?.let { context.getMember(it) }

  override fun onPropertyChanged(event: Any) {
    when (event) {
      is RoleChange -> {
        // Listeners hear about the role change before the local member's permissions are applied
        // for the new role.
        context.notifyListenersDelay { onMemberRoleChanged(event.source, event.oldValue, event.newValue) }
        if (event.source.userUuid == context.localUserUuid) {
          context.handleLocalMemberPermissions(event.source)
        }
      }
      is MemberNameChange -> {
        val operator = member(event.operator)
        context.notifyListenersDelay { onMemberNameChanged(event.source, event.newValue, operator) }
      }
      is AudioStateChange -> {
        val operator = member(event.operator)
        context.notifyListenersDelay { onMemberAudioMuteChanged(event.source, event.isMute, operator) }
      }
      is VideoStateChange -> {
        val operator = member(event.operator)
        // The event's new value is passed negated, as the callback's mute argument.
        context.notifyListenersDelay { onMemberVideoMuteChanged(event.source, !event.newValue, operator) }
      }
      is ScreenShareStateChange -> {
        val operator = member(event.operator)
        context.notifyListenersDelay { onMemberScreenShareStateChanged(event.source, event.newValue, operator) }
      }
      is AudioConnectedChange ->
        context.notifyListenersDelay { onMemberAudioConnectStateChanged(event.source, event.newValue) }
      is ChatroomInOutStateChange -> context.notifyListenersDelay {
        // Each event concerns one member, so it is wrapped in a one-element list for the
        // list-based callbacks; the isJoined flag picks join or leave.
        if (event.isJoined) onMemberJoinChatroom(listOf(event.source))
        else onMemberLeaveChatroom(listOf(event.source))
      }
      is RtcInOutStateChange -> context.notifyListenersDelay {
        if (event.isJoined) onMemberJoinRtcChannel(listOf(event.source))
        else onMemberLeaveRtcChannel(listOf(event.source))
      }
      is MemberPropertyChange -> {
        // Uses the same merging and empty checks as room properties, with the member as the
        // callback's source.
        val changed = event.detail.added.values() + event.detail.updated.values()
        val deleted = event.detail.removed.values()
        if (changed.isNotEmpty()) {
          context.notifyListenersDelay { onMemberPropertiesChanged(event.source, changed) }
        }
        if (deleted.isNotEmpty()) {
          context.notifyListenersDelay { onMemberPropertiesDeleted(event.source, deleted) }
        }
      }
      is MemberSIPInviteStateChange -> {
        val operator = member(event.operator)
        context.notifyListenersDelay { onMemberSIPInviteStateChanged(event.source, operator) }
      }
      is MemberAppInviteStateChange -> {
        val operator = member(event.operator)
        context.notifyListenersDelay { onMemberAppInviteStateChanged(event.source, operator) }
      }
    }
  }
}

/** Ends the room when the user logs out or is logged in elsewhere. */
internal class AuthEventListener(private val context: RoomContextImpl) : NEAuthListener {
  override fun onAuthEvent(evt: NEAuthEvent) {
    // Only logout and kick-out end the room; every other auth event is ignored.
    if (evt == NEAuthEvent.LOGGED_OUT || evt == NEAuthEvent.KICK_OUT) {
      context.shutdown(NERoomEndReason.LOGIN_STATE_ERROR)
    }
  }
}

/**
 * Follows the IM link: the room is connected only while IM is, and after IM logs in again the
 * room's state is fetched anew, since events may have been missed meanwhile.
 */
internal class ImEventListener(private val context: RoomContextImpl) : IMAuthListener {
  override fun onIMStatusChanged(status: IMStatus) {
    // This is read before the flag is updated, so a change of state can be told apart from a
    // repeated login report.
    val wasConnected = context.isIMConnected
    context.isIMConnected = status == IMStatus.LOGGED_IN
    // The snapshot is fetched only on a change into LOGGED_IN. For example, DISCONNECTED followed
    // by LOGGED_IN fetches once, while any other status only clears the connected flag.
    if (status == IMStatus.LOGGED_IN && !wasConnected) {
      context.fetchSnapshotThrottled(RoomContextImpl.LOGIN, RoomContextImpl.TRIGGER_BY_IM_LOGIN)
    }
  }
}
