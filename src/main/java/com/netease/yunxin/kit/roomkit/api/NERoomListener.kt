/*
 * Room callbacks are grouped by kind: room state and end, member joins and leaves, roles, names,
 * media, sharing, invites and properties, room-wide properties, locks and limits, RTC channel
 * signals, captions, live, whiteboard and chat. Most member callbacks pass the affected
 * NERoomMember plus operateBy, which is nullable, so the acting member may be absent. RTC
 * callbacks carry a nullable channel name.
 */
package com.netease.yunxin.kit.roomkit.api

import android.net.Uri
import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomCloudRecordState
import com.netease.yunxin.kit.roomkit.api.model.NERoomConnectType

/** Hears what happens in a joined room. Every callback does nothing unless overridden. */
interface NERoomListener {
  fun onRoomEnded(reason: NERoomEndReason) {}

  fun onRoomConnectStateChanged(state: NERoomConnectType) {}

  /**
   * Members arrive as a list, so one call may report several joins at once; the same holds for
   * each list-taking join and leave callback below.
   */
  fun onMemberJoinRoom(members: List<NERoomMember>) {}

  fun onMemberLeaveRoom(members: List<NERoomMember>) {}

  fun onMemberJoinRtcChannel(members: List<NERoomMember>) {}

  fun onMemberLeaveRtcChannel(members: List<NERoomMember>) {}

  fun onMemberJoinChatroom(members: List<NERoomMember>) {}

  fun onMemberLeaveChatroom(members: List<NERoomMember>) {}

  /**
   * Both the role before and the role after are given, so a handler can compare them without
   * keeping its own copy.
   */
  fun onMemberRoleChanged(member: NERoomMember, oldRole: NERoomRole, newRole: NERoomRole) {}

  fun onMemberNameChanged(member: NERoomMember, name: String, operateBy: NERoomMember?) {}

  fun onMemberAudioMuteChanged(member: NERoomMember, mute: Boolean, operateBy: NERoomMember?) {}

  fun onMemberVideoMuteChanged(member: NERoomMember, mute: Boolean, operateBy: NERoomMember?) {}

  fun onMemberScreenShareStateChanged(
    member: NERoomMember,
    shared: Boolean,
    operateBy: NERoomMember?
  ) {}

  fun onMemberAudioConnectStateChanged(member: NERoomMember, state: Boolean) {}

  fun onMemberWhiteboardStateChanged(
    member: NERoomMember,
    isSharing: Boolean,
    operateBy: NERoomMember?
  ) {}

  fun onMemberSIPInviteStateChanged(member: NERoomMember, operateBy: NERoomMember?) {}

  fun onMemberAppInviteStateChanged(member: NERoomMember, operateBy: NERoomMember?) {}

  /**
   * Properties are string-to-string maps, both when changed and when deleted.
   */
  fun onMemberPropertiesChanged(member: NERoomMember, properties: Map<String, String>) {}

  fun onMemberPropertiesDeleted(member: NERoomMember, properties: Map<String, String>) {}

  /**
   * The blacklist callbacks pass only a userUuid string, not a NERoomMember.
   */
  fun onMemberAddToBlacklist(userUuid: String) {}

  fun onMemberRemoveFromBlacklist(userUuid: String) {}

  fun onRoomPropertiesChanged(properties: Map<String, String>) {}

  fun onRoomPropertiesDeleted(properties: Map<String, String>) {}

  fun onRoomLockStateChanged(isLockStateOn: Boolean) {}

  fun onRoomBlacklistStateChanged(isBlacklistStateOn: Boolean) {}

  fun onRoomMaxMembersChanged(maxMembers: Int) {}

  /**
   * remainingSeconds is a Long count of seconds.
   */
  fun onRoomRemainingSecondsRenewed(remainingSeconds: Long) {}

  fun onRoomAnnotationEnableChanged(enabled: Boolean, operateBy: NERoomMember?) {}

  fun onRoomCloudRecordStateChanged(state: NERoomCloudRecordState, operateBy: NERoomMember?) {}

  /**
   * channel is nullable here and in the other RTC callbacks; the Int code and reason are passed
   * through as plain numbers.
   */
  fun onRtcChannelError(channel: String?, code: Int) {}

  fun onRtcChannelDisconnect(channel: String?, reason: Int) {}

  /**
   * volumes holds one NEMemberVolumeInfo per member, with totalVolume given alongside as a single
   * Int.
   */
  fun onRtcRemoteAudioVolumeIndication(
    channel: String?,
    volumes: List<NEMemberVolumeInfo>,
    totalVolume: Int
  ) {}

  /**
   * volume is my own input level; vadFlag is a separate Boolean delivered with it.
   */
  fun onRtcLocalAudioVolumeIndication(channel: String?, volume: Int, vadFlag: Boolean) {}

  fun onRtcAudioOutputDeviceChanged(device: NEAudioOutputDevice) {}

  fun onRtcVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {}

  fun onRtcRecvSEIMsg(userID: String, seiMsg: String) {}

  fun onAudioMixingStateChanged(reason: Int) {}

  fun onCaptionStateChanged(state: Int, code: Int, msg: String?) {}

  /**
   * Each NERoomCaptionMessage carries isFinal, so a handler also receives sentences that are still
   * being recognized.
   */
  fun onReceiveCaptionMessages(channelName: String?, captionMessages: List<NERoomCaptionMessage>) {}

  /**
   * state is one of IDLE, STARTED or ENDED.
   */
  fun onRoomLiveStateChanged(state: NERoomLiveState) {}

  /** The whiteboard or annotation page reported an error. */
  fun onWhiteboardError(code: Int, msg: String) {}

  /**
   * The whiteboard page asks for a file of the accepted types; answer through callback with the
   * chosen files, or null.
   */
  fun onWhiteboardShowFileChooser(acceptedTypes: Array<out String?>, callback: NEValueCallback<Array<Uri?>?>) {}

  /**
   * Messages come as a list, so one call may deliver several.
   */
  fun onReceiveChatroomMessages(messages: List<NERoomChatMessage>) {}

  /** Progress of a chatroom message's attachment upload or download, in bytes. */
  fun onChatroomMessageAttachmentProgress(messageUuid: String, transferred: Long, total: Long) {}
}

/** A room listener to extend, overriding only what is needed. */
open class NERoomListenerAdapter : NERoomListener
