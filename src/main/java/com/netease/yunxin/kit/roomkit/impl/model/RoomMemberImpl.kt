/*
 * Models a joined member whose observable fields report their changes. Most setters are
 * ObservableState delegates whose callback builds a MemberPropertyChangeEvent subclass and passes
 * it to notifyPropertyChanged from PropertyChangeRegistry. Events that carry an operator read
 * nameOperator or the matching StateOperatorRecord when the callback runs, so callers must set
 * those before assigning the new value. RTC presence is the OR of a server-side and a client-side
 * flag, and it is reported only when that OR flips. Properties live in a PropertyHolder whose
 * change callback forwards a MemberPropertyChange.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NEClientType
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeRegistry

/**
 * One member of a joined room. Each change of state that listeners care about is reported as a
 * MemberPropertyChangeEvent to the member's change listeners.
 */
open class RoomMemberImpl(
  val userUuid: String,
  rtcUid: String?,
  name: String,
  override var avatar: String?,
  role: RoomRole,
  isAudioOn: Boolean = false,
  isVideoOn: Boolean = false,
  isInRtcChannelOnServerSide: Boolean = false,
  isInChatroom: Boolean = false,
  isSharingScreen: Boolean = false,
  override var isSharingWhiteboard: Boolean = false,
  chatMute: MemberMuteInfo = MemberMuteInfo(),
  audioMute: MemberMuteInfo = MemberMuteInfo(),
  var videoMute: MemberMuteInfo = MemberMuteInfo(),
  isInWaitingRoomInitial: Boolean = false,
  properties: Map<String, NERoomPropertyValue>? = null,
  override val clientType: NEClientType = NEClientType.UNKNOWN,
  ext: String? = null,
  isInSIPInviting: Boolean = false,
  isInAppInviting: Boolean = false,
  inviteState: NERoomMemberInviteState = NERoomMemberInviteState.UNKNOWN,
  val joinTime: Long? = null,
  isAudioConnected: Boolean = true,
) : PropertyChangeRegistry<MemberPropertyChangeEvent>(), NERoomMember {

  override val uuid: String
    get() = userUuid

  /**
   * Plain var: changing rtcUid notifies no listener.
   */
  var rtcUid: String? = rtcUid

  /** Who made the next name change; read when the change is reported. */
  var nameOperator: String? = null

  /**
   * Reads nameOperator when the callback runs, so set it before name. This class never clears it,
   * so a stale operator can carry over to the next rename.
   */
  override var name: String by ObservableState(name) { old, new ->
    notifyPropertyChanged(MemberNameChange(this, old, new, nameOperator))
  }

  override var role: RoomRole by ObservableState(role) { old, new ->
    notifyPropertyChanged(RoleChange(this, old, new))
  }

  /**
   * Callers set these records before flipping the matching stream flag, because the stream
   * callbacks read operator at that moment. This class never calls clear on them.
   */
  val audioStateOperatorRecord = StateOperatorRecord()
  val videoStateOperatorRecord = StateOperatorRecord()
  val screenShareStateOperatorRecord = StateOperatorRecord()

  override var isAudioOn: Boolean by ObservableState(isAudioOn) { old, new ->
    notifyPropertyChanged(AudioStateChange(this, old, new, audioStateOperatorRecord.operator))
  }

  override var isVideoOn: Boolean by ObservableState(isVideoOn) { old, new ->
    notifyPropertyChanged(VideoStateChange(this, old, new, videoStateOperatorRecord.operator))
  }

  override var isSharingScreen: Boolean by ObservableState(isSharingScreen) { old, new ->
    notifyPropertyChanged(ScreenShareStateChange(this, old, new, screenShareStateOperatorRecord.operator))
  }

  override var isAudioConnected: Boolean by ObservableState(isAudioConnected) { old, new ->
    notifyPropertyChanged(AudioConnectedChange(this, old, new))
  }

  override var isInChatroom: Boolean by ObservableState(isInChatroom) { old, new ->
    notifyPropertyChanged(ChatroomInOutStateChange(this, old, new))
  }

  /** In the RTC channel as the server last said. */
  var isInRtcChannelOnServerSide: Boolean = isInRtcChannelOnServerSide
    set(value) = updateRtcState { field = value }

  /** In the RTC channel as this device's engine saw. */
  var isInRtcChannelOnClientSide: Boolean = false
    set(value) = updateRtcState { field = value }

  /**
   * Example: server false and client true gives true. Setting client back to false then gives
   * false and fires one RtcInOutStateChange.
   */
  override val isInRtcChannel: Boolean
    get() = isInRtcChannelOnServerSide || isInRtcChannelOnClientSide

  /**
   * Compares the OR before and after the write. A write that leaves the combined value unchanged
   * (server true, client set to true) reports nothing.
   */
  private fun updateRtcState(change: () -> Unit) {
    val old = isInRtcChannel
    change()
    if (old != isInRtcChannel) {
      notifyPropertyChanged(RtcInOutStateChange(this, old, isInRtcChannel))
    }
  }

  /**
   * The event takes old.mute plus new's duration, notifyExt and operator. videoMute, a plain var,
   * reports nothing when changed.
   */
  var chatMute: MemberMuteInfo by ObservableState(chatMute) { old, new ->
    notifyPropertyChanged(
      ChatBanStateChange(this, old.mute, new.mute, new.duration, new.notifyExt, new.operatorUserUuid)
    )
  }

  var audioMute: MemberMuteInfo by ObservableState(audioMute) { old, new ->
    notifyPropertyChanged(
      AudioBanStateChange(this, old.mute, new.mute, new.duration, new.notifyExt, new.operatorUserUuid)
    )
  }

  var ext: String? by ObservableState(ext) { old, new ->
    notifyPropertyChanged(MemberExtChange(this, old, new))
  }

  /**
   * One delegate holds the SIP and app invite flags, which share a single inviteState.
   */
  var stateInfo: MemberStateInfo by ObservableState(
    MemberStateInfo(isInSIPInviting, isInAppInviting, inviteState, null)
  ) { old, new ->
    if (old.isInSIPInviting || new.isInSIPInviting) {
      // Fires when either side is SIP-inviting, so an invite ending (true to false) is reported. A
      // state change with both flags false is not reported.
      notifyPropertyChanged(
        MemberSIPInviteStateChange(
          this, old.isInSIPInviting to old.inviteState, new.isInSIPInviting to new.inviteState,
          new.operator
        )
      )
    }
    // Checked separately from SIP, so if both kinds are active, two events fire.
    if (old.isInAppInviting || new.isInAppInviting) {
      notifyPropertyChanged(
        MemberAppInviteStateChange(
          this, old.isInAppInviting to old.inviteState, new.isInAppInviting to new.inviteState,
          new.operator
        )
      )
    }
  }

  override val isInSIPInviting: Boolean
    get() = stateInfo.isInSIPInviting

  override val isInAppInviting: Boolean
    get() = stateInfo.isInAppInviting

  override val inviteState: NERoomMemberInviteState
    get() = stateInfo.inviteState

  private val isInWaitingRoomInitial = isInWaitingRoomInitial

  /**
   * Open; in this class it always returns the constructor's value.
   */
  open val isInWaitingRoom: Boolean
    get() = isInWaitingRoomInitial

  val propertyHolder = PropertyHolder(properties) { old, new, detail ->
    notifyPropertyChanged(MemberPropertyChange(this, old, new, detail))
  }

  /**
   * Drops each value's time and is rebuilt on every read.
   */
  override val properties: Map<String, String>
    get() = propertyHolder.value.mapValues { it.value.value }

  fun desc(): String = "Member($userUuid, $name, ${role.name}, rtcUid=$rtcUid, $clientType)"

  fun toShortString(): String = "Member($userUuid, $name)"

  override fun toString(): String = desc()
}
