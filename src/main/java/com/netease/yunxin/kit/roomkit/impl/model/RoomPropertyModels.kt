package com.netease.yunxin.kit.roomkit.impl.model

/** A room or member property value and when it was set. */
data class NERoomPropertyValue(val value: String, val time: Long? = null)

typealias NERoomPropertyHolder = NERoomPropertyValue

data class MuteDetail(
  val mute: Boolean? = null,
  val operatorUserUuid: String? = null,
  val modifyTime: Long? = null,
  val modified: Boolean? = null,
)

/** The room's chat, audio and video bans. */
data class MuteProperty(
  val chat: MuteDetail? = null,
  val audio: MuteDetail? = null,
  val video: MuteDetail? = null,
  val notifyExt: String? = null,
)

/** One of a member's bans. */
data class MuteInfo(
  val mute: Boolean? = null,
  val expireTime: Long? = null,
  val duration: Long? = null,
  val operatorUserUuid: String? = null,
  val modifyTime: Long? = null,
  var notifyExt: String? = null,
  val modified: Boolean? = null,
)

/** One of the room's bans as the room keeps it. */
data class RoomMuteInfo(
  val mute: Boolean?,
  val operatorUserUuid: String?,
  val modifyTime: Long?,
  val notifyExt: String?,
)

data class WaitingRoomProperty(val enable: Boolean = false)

data class ChatroomProperty(val roomId: String? = null)

data class WhiteboardProperty(val channelName: String? = null)

data class WhiteboardSharingUuidProperty(val value: String? = null)

data class SipCidProperty(val sipCid: String? = null)

data class WhiteBoardAuth(val checksum: String? = null, val nonce: String? = null, val curTime: Long? = null)

/** A stream's state; value 1 means on. */
data class StreamInfo(val value: Int = 0)

data class StreamsInfo(
  val audio: StreamInfo? = null,
  val video: StreamInfo? = null,
  val subVideo: StreamInfo? = null,
) {
  val isAudioOn: Boolean
    get() = audio?.value == 1

  val isVideoOn: Boolean
    get() = video?.value == 1

  val isSubVideoOn: Boolean
    get() = subVideo?.value == 1
}

data class Permissions(val actions: PermissionsRoomActions? = null)

data class PermissionsRoomActions(val roles: Map<String, List<String>>? = null)

data class PermissionStreams(val audio: Boolean? = null, val video: Boolean? = null, val subVideo: Boolean? = null)

data class Snapshot(val room: RoomDetail, val members: List<RoomMember>)

typealias LocalMember = RoomMember

data class StreamUpdateDetail(
  val member: MemberInfo,
  @com.google.gson.annotations.SerializedName("operatorMember") val operator: MemberInfo,
  val streams: StreamsInfo,
)

data class StreamDeleteDetail(
  val member: MemberInfo,
  @com.google.gson.annotations.SerializedName("operatorMember") val operator: MemberInfo,
  val streamType: String,
)

data class StreamResetDetail(val member: MemberInfo)

data class SIPInviteStateChangeData(val member: MemberInfo, val operatorMember: MemberInfo?)

data class WaitingRoomMemberInfo(
  val uuid: String,
  val name: String?,
  val avatar: String? = null,
  val joinTime: Long = 0,
)
