/*
 * Declares, as two interfaces, the room and member state that room events write. RoomMemberEditor
 * is the member holder that writes straight through. Each of its vars delegates to a property
 * reference on RoomMemberImpl, so every assignment runs that member's setter and notifications.
 * Its record and property-holder getters return the member's own instances. StateOperatorRecord
 * keeps a stream change's operator alongside its on/off state.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo

/** The room state that room events change. */
internal interface RoomStatesHolder {
  var liveState: RoomLiveInfo?
  var waitingRoomState: WaitingRoomProperty
  val propertyHolder: PropertyHolder

  fun updateWhiteboardSharingInfo(uuid: String?, operator: String?)

  fun updateWhiteboardSharingMember()

  fun updateAnnotationInfo(enabled: Boolean, operator: String?)

  fun updateRoomBanState(mute: MuteProperty?, isFromServerEvent: Boolean)

  fun updateRecordId(recordId: String?, operator: String?)

  fun updateRoomName(roomName: String)

  fun updateRoomMaxMembers(maxMembers: Int)

  fun updateRoomExt(roomExt: String?)
}

/** The member state that room events change. */
internal interface RoomMemberStatesHolder {
  var inChatroom: Boolean
  var inRtcChannelOnServerSide: Boolean
  var role: RoomRole
  var nameOperator: String?
  var name: String
  var ext: String?
  var stateInfo: MemberStateInfo
  var audioOn: Boolean
  var videoOn: Boolean
  var sharingScreen: Boolean
  var audioConnected: Boolean
  var chatMute: MemberMuteInfo
  var audioMute: MemberMuteInfo
  var videoMute: MemberMuteInfo
  val audioStateOperatorRecord: StateOperatorRecord
  val videoStateOperatorRecord: StateOperatorRecord
  val screenShareStateOperatorRecord: StateOperatorRecord
  val propertyHolder: PropertyHolder
}

/** Writes a member's state straight onto the member. */
internal class RoomMemberEditor(private val member: RoomMemberImpl) : RoomMemberStatesHolder {
  /**
   * Property-reference delegation: for example, inChatroom = true runs isInChatroom's observable
   * setter on the member.
   */
  override var inChatroom by member::isInChatroom
  /**
   * Goes through the member's updateRtcState, so a change is reported only if combined RTC
   * presence flips.
   */
  override var inRtcChannelOnServerSide by member::isInRtcChannelOnServerSide
  override var role by member::role
  /**
   * Set this before name so the name event carries this operator.
   */
  override var nameOperator by member::nameOperator
  override var name by member::name
  override var ext by member::ext
  override var stateInfo by member::stateInfo
  override var audioOn by member::isAudioOn
  override var videoOn by member::isVideoOn
  override var sharingScreen by member::isSharingScreen
  override var audioConnected by member::isAudioConnected
  override var chatMute by member::chatMute
  override var audioMute by member::audioMute
  override var videoMute by member::videoMute
  /**
   * Returns the member's own record, so set here is seen by its stream callbacks.
   */
  override val audioStateOperatorRecord get() = member.audioStateOperatorRecord
  override val videoStateOperatorRecord get() = member.videoStateOperatorRecord
  override val screenShareStateOperatorRecord get() = member.screenShareStateOperatorRecord
  override val propertyHolder get() = member.propertyHolder
}

/** Who last turned a stream on or off. */
class StateOperatorRecord {
  var state: Boolean? = null
    private set
  var operator: String? = null
    private set

  /**
   * Writes both fields together; clear resets both to null.
   */
  fun set(state: Boolean, operator: String?) {
    this.state = state
    this.operator = operator
  }

  fun clear() {
    state = null
    operator = null
  }
}
