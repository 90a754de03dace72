/*
 * Models the local member. Shared member fields go straight to RoomMemberImpl, and this class adds
 * RTC key and token, whiteboard and annotation auth, and a private waiting-room state. That state
 * lives in a MutableStateFlow seeded from isInWaitingRoomInitial, is exposed read-only as a
 * StateFlow, and decides isInWaitingRoom. The RTC token is handed out at most once through
 * getOneshotRtcToken, which clears it.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NEClientType
import com.netease.yunxin.kit.roomkit.impl.waitingroom.MyWaitingRoomState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * rtcKey, rtcToken, wbAuth and annotationAuth are mutable properties declared here; every other
 * parameter passes unchanged to the base constructor.
 */
internal class LocalRoomMemberImpl(
  userUuid: String,
  userName: String,
  avatar: String?,
  role: RoomRole,
  isAudioOn: Boolean = false,
  isVideoOn: Boolean = false,
  isInRtcChannelOnServerSide: Boolean = false,
  isInChatroom: Boolean = false,
  isSharingScreen: Boolean = false,
  isSharingWhiteboard: Boolean = false,
  rtcUid: String? = null,
  var rtcKey: String? = null,
  var rtcToken: String? = null,
  var wbAuth: WhiteBoardAuth? = null,
  var annotationAuth: WhiteBoardAuth? = null,
  chatMute: MemberMuteInfo,
  audioMute: MemberMuteInfo,
  videoMute: MemberMuteInfo,
  properties: Map<String, NERoomPropertyValue>? = null,
  clientType: NEClientType,
  ext: String?,
  isInWaitingRoomInitial: Boolean,
) :
  RoomMemberImpl(
    userUuid = userUuid,
    rtcUid = rtcUid,
    name = userName,
    avatar = avatar,
    role = role,
    isAudioOn = isAudioOn,
    isVideoOn = isVideoOn,
    isInRtcChannelOnServerSide = isInRtcChannelOnServerSide,
    isInChatroom = isInChatroom,
    isSharingScreen = isSharingScreen,
    isSharingWhiteboard = isSharingWhiteboard,
    chatMute = chatMute,
    audioMute = audioMute,
    videoMute = videoMute,
    isInWaitingRoomInitial = isInWaitingRoomInitial,
    properties = properties,
    clientType = clientType,
    ext = ext,
  ) {
  // 维护自己的等候室状态，不暴露给用户
  private val _myWaitingRoomState =
    MutableStateFlow(MyWaitingRoomState(if (isInWaitingRoomInitial) 1 else 3, -1))

  /**
   * Read-only view of the same flow, so collectors see each new state object that
   * updateMyWaitingRoomState assigns.
   */
  val myWaitingRoomState: StateFlow<MyWaitingRoomState> = _myWaitingRoomState

  /**
   * Replaces the state only when the status changes, and a new reason with the same status is
   * dropped: from (1, -1), a call of update(1, 5) keeps reason -1 and emits nothing.
   */
  fun updateMyWaitingRoomState(status: Int, reason: Int) {
    if (status != _myWaitingRoomState.value.status) {
      _myWaitingRoomState.value = MyWaitingRoomState(status, reason)
    }
  }

  // 自己是等候室用户则true
  override val isInWaitingRoom: Boolean get() {
    // Statuses 1 and 2 count as waiting; the initial status is 1 when isInWaitingRoomInitial is
    // true, otherwise 3, which reports false.
    return _myWaitingRoomState.value.status == 1 || _myWaitingRoomState.value.status == 2
  }

  /**
   * Returns the current token and nulls the field, so a second call returns null until rtcToken is
   * set again.
   */
  fun getOneshotRtcToken(): String? {
    val ret = rtcToken
    rtcToken = null
    return ret
  }
}
