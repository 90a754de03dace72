/*
 * A joined room as seen by the app: read-only room state and flags, the local and remote members,
 * the room's feature controllers, listener registration, and calls that change the room, its
 * properties and its members. Every changing call reports through an NECallback; the ban and unban
 * calls take a nullable callback and a nullable notifyExt, and most of them accept NECallback<in
 * Unit>.
 */
package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.api.model.NERoomBlacklistMember
import com.netease.yunxin.kit.roomkit.api.service.NESeatController
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomController

/** One joined room: its state, its members, what a member may do in it, and its controllers. */
interface NERoomContext {
  val roomUuid: String
  val roomName: String
  val roomExt: String?
  val maxMembers: Int
  val remainingSeconds: Long
  val rtcStartTime: Long
  val password: String?
  val roomProperties: Map<String, String>
  val sipCid: String?
  val isRoomLocked: Boolean
  val isRoomChatBanned: Boolean
  val isRoomAudioBanned: Boolean
  val isRoomVideoBanned: Boolean
  val isCloudRecording: Boolean
  val isRoomBlackListEnabled: Boolean
  val isAnnotationEnabled: Boolean
  val isInWaitingRoom: Boolean

  val localMember: NERoomMember
  val remoteMembers: List<NERoomMember>
  val inSIPInvitingMembers: List<NERoomMember>
  val inAppInvitingMembers: List<NERoomMember>

  val chatController: NERoomChatController
  val rtcController: NERoomRtcController
  val whiteboardController: NERoomWhiteboardController
  val annotationController: NERoomAnnotationController
  val liveController: NERoomLiveController
  val seatController: NESeatController
  val waitingRoomController: NEWaitingRoomController
  val sipController: NERoomSIPController
  val appInviteController: NERoomAppInviteController

  /**
   * Nullable: a uuid with no member gives null.
   */
  fun getMember(uuid: String): NERoomMember?

  fun addRoomListener(listener: NERoomListener)

  fun removeRoomListener(listener: NERoomListener)

  /**
   * Rtc stats listeners are kept apart from room listeners, with their own add and remove.
   */
  fun addRtcStatsListener(listener: NERoomRtcStatsListener)

  fun removeRtcStatsListener(listener: NERoomRtcStatsListener)

  fun rejoinAfterAdmittedToRoom(callback: NECallback<Unit>)

  /**
   * associatedUserUuid may be null; key and value may not.
   */
  fun updateRoomProperty(
    key: String,
    value: String,
    associatedUserUuid: String?,
    callback: NECallback<Unit>
  )

  fun deleteRoomProperty(key: String, callback: NECallback<Unit>)

  fun updateMemberProperty(userUuid: String, key: String, value: String, callback: NECallback<Unit>)

  /**
   * Member properties are set and deleted by user uuid and key, matching the room-property pair
   * above.
   */
  fun deleteMemberProperty(userUuid: String, key: String, callback: NECallback<Unit>)

  fun changeMemberRole(userUuid: String, role: String, callback: NECallback<Unit>)

  /**
   * Changes several roles in one call, keyed by user uuid with the new role as value.
   */
  fun changeMembersRole(userRoleMap: Map<String, String>, callback: NECallback<Unit>)

  fun changeMyName(name: String, callback: NECallback<Unit>)

  fun changeMemberName(userUuid: String, name: String, callback: NECallback<Unit>)

  /**
   * ext may be null, unlike the name in changeMyName.
   */
  fun changeMyExt(ext: String?, callback: NECallback<Unit>)

  fun handOverMyRole(userUuid: String, callback: NECallback<Unit>)

  fun kickMemberOut(userUuid: String, toBlacklist: Boolean, callback: NECallback<Unit>)

  fun leaveRoom(callback: NECallback<Unit>)

  fun endRoom(isForce: Boolean, callback: NECallback<Unit>)

  fun lockRoom(callback: NECallback<Unit>)

  fun unlockRoom(callback: NECallback<Unit>)

  fun changeRoomName(roomName: String?, callback: NECallback<Unit>)

  fun changeRoomExt(roomExt: String?, callback: NECallback<Unit>)

  /**
   * The callback is NECallback<in Unit>, so a callback typed for a supertype of Unit such as
   * NECallback<Any> fits; unbanRoomVideo alone takes NECallback<Unit>.
   */
  fun banRoomChat(notifyExt: String?, callback: NECallback<in Unit>?)

  fun unbanRoomChat(notifyExt: String?, callback: NECallback<in Unit>?)

  fun banRoomAudio(notifyExt: String?, callback: NECallback<in Unit>?)

  fun unbanRoomAudio(notifyExt: String?, callback: NECallback<in Unit>?)

  fun banRoomVideo(notifyExt: String?, callback: NECallback<in Unit>?)

  fun unbanRoomVideo(notifyExt: String?, callback: NECallback<Unit>?)

  fun enableRoomBlacklist(enable: Boolean, callback: NECallback<Unit>?)

  fun addToBlacklist(userUuid: String, notifyExt: String?, callback: NECallback<Unit>?)

  fun removeFromBlacklist(userUuid: String, notifyExt: String?, callback: NECallback<Unit>?)

  /**
   * Results come page by page, pageNum choosing which page of pageSize entries.
   */
  fun getBlacklist(pageNum: Int, pageSize: Int, callback: NECallback<List<NERoomBlacklistMember>>)

  fun startCloudRecord(callback: NECallback<Unit>)

  fun stopCloudRecord(callback: NECallback<Unit>)
}
