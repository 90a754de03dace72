/*
 * Keeps the live state of one joined room, turns server broadcasts into changes on it, and exposes
 * room-wide ban calls and RTC statistics listeners. Member property update and delete events fetch
 * a per-member editor from the EventsDispatcher and write into it. Leave and close events choose
 * an NERoomEndReason for shutdown, except that a move to the waiting room prunes every other
 * member from roomData and leaves chat and RTC. Remaining-time broadcasts are corrected for
 * delivery delay, and ban calls run their repository request inside launch, which reports to the
 * caller's callback.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import com.netease.yunxin.kit.common.utils.removeWhen
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomRtcStatsListener
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomClosedEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomRemainingSecondsRenewEvent
import com.netease.yunxin.kit.roomkit.impl.repository.DeviceId
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RtcStatsHelper

internal class RoomContextImpl(
  private val roomData: RoomData,
  private val remainingSeconds: Long,
  /**
   * 房间uuid
   */
  private val roomUuid: String,
  /**
   * 本地成员uuid
   */
  internal val localUserUuid: String
) : NERoomContext, CoroutineRunner() {

  /**
   * When true, a self-leave event is ignored entirely, so the context is not ended while the
   * observer role is being switched.
   */
  internal var isChangingObserver: Boolean = false

  private var rtcStatsHelper:RtcStatsHelper? = null

  private fun handleMemberPropertyUpdateEvent(
    dispatcher: EventsDispatcher,
    event: MemberPropertyUpdateEvent
  ) {
    // If the dispatcher has no editor for this member, the event is dropped without error.
    val memberStatesEditor = dispatcher.getMemberStatesEditor(
      event.detail.operated.userUuid,
      event.detail.operated.rtcUid
    ) ?: return
    // 更新扩展字段
    event.detail.properties.extraProperties?.let {
      // Incoming keys overwrite existing ones and absent keys are kept, because removals arrive
      // separately as delete events.
      memberStatesEditor.propertyHolder.putAll(it)
    }
    // 更新禁言/解禁
    val notifyExt = event.detail.properties.mute?.notifyExt
    event.detail.properties.mute?.chat?.let {
      // Only entries flagged modified are applied; a null or false flag leaves the current mute
      // state untouched even when the entry is present.
      if (it.modified == true) {
        it.notifyExt = notifyExt
        memberStatesEditor.chatMute = covertMuteInfoToMemberMuteInfo(it)
      }
    }
    event.detail.properties.mute?.audio?.let {
      if (it.modified == true) {
        it.notifyExt = notifyExt
        memberStatesEditor.audioMute = covertMuteInfoToMemberMuteInfo(it)
      }
    }
    event.detail.properties.mute?.video?.let {
      if (it.modified == true) {
        it.notifyExt = notifyExt
        memberStatesEditor.videoMute = covertMuteInfoToMemberMuteInfo(it)
      }
    }
  }

  private fun handleMemberPropertyDeleteEvent(
    dispatcher: EventsDispatcher,
    event: MemberPropertyDeleteEvent
  ) {
    val memberStatesEditor = dispatcher.getMemberStatesEditor(
      event.detail.operated.userUuid,
      event.detail.operated.rtcUid
    ) ?: return
    memberStatesEditor.propertyHolder.remove(event.detail.key)
  }

  private fun handleSelfLeaveEvent(selfLeaveInfo: MemberLeaveInfo, operateBy: String) {
    // Leave events for other members are not handled here.
    if (selfLeaveInfo.userUuid != localUserUuid) {
      return
    }
    RoomLog.w("RoomContext", "self leave reason: ${selfLeaveInfo.reason}, isSelfObserver = ${isSelfObserver()}")
    if (isChangingObserver) {
      return
    }
    // 如果操作设备不是自己当前设备，忽略
    if (selfLeaveInfo.reason?.deviceId != null && selfLeaveInfo.reason.deviceId != DeviceId.value) {
      return
    }
    if (selfLeaveInfo.reason?.type == "MOVE_TO_WAITING_ROOM") {
      handleSelfPuttedInWaitingRoom()
    } else {
      // Order matters: SELF_KICK wins even if someone else operated; otherwise a different
      // operator means KICK_OUT, and only a leave operated by the local user gives LEAVE_BY_SELF.
      shutdown(
        when {
          // 被自己踢出会议
          (selfLeaveInfo.reason?.type == "SELF_KICK") -> NERoomEndReason.KICK_BY_SELF
          operateBy != localUserUuid -> {
            // 被别人踢出会议
            NERoomEndReason.KICK_OUT
          }
          else -> {
            // 自己离开会议
            NERoomEndReason.LEAVE_BY_SELF
          }
        }
      )
    }
  }

  private fun handleSelfPuttedInWaitingRoom() {
    RoomLog.i("RoomContext", "Handle self putted in waiting room")
    // On this path the context is kept rather than shut down.
    localMember.updateMyWaitingRoomState(1, 1)

    // 清理除自己以外的成员
    roomData.pendingJoinedRtcIds.clear()
    // The local member stays in both maps, keyed by user uuid in one and by its rtcUid in the
    // other, so the context still knows itself while waiting.
    roomData.uid2members.removeWhen { uid, _ -> uid != localUserUuid }
    roomData.rtcId2members.removeWhen { rtcUid, _ -> rtcUid != localMember.rtcUid }

    // 离开聊天室和RTC房间
    chatController.leaveChatroom()
    rtcController.leaveLocalRtcChannel()
  }

  private fun handleCloseEvent(event: RoomClosedEvent) {
    // Any unrecognised or missing reason string maps to UNKNOWN rather than failing.
    val reason = when (event.detail.reason) {
      "CLOSE_BY_MEMBER" -> NERoomEndReason.CLOSE_BY_MEMBER
      "CLOSE_BY_BACKEND" -> NERoomEndReason.CLOSE_BY_BACKEND
      "END_OF_LIFE" -> NERoomEndReason.END_OF_LIFE
      "ALL_MEMBERS_OUT" -> NERoomEndReason.ALL_MEMBERS_OUT
      else -> NERoomEndReason.UNKNOWN
    }
    shutdown(reason)
  }

  /**
   * 处理房间剩余时间更新的广播。如果有时间戳，通过时间戳计算得出实际剩余时间；如果没有时间戳，直接使用下发的剩余时间。
   */
  private fun handleRoomRemainingSecondsRenewEvent(
    dispatcher: EventsDispatcher,
    event: RoomRemainingSecondsRenewEvent
  ) {
    if (dispatcher.ts != null && event.timestamp != null) {
      // Both timestamps are milliseconds and the division truncates: dispatcher.ts 10000 and
      // event.timestamp 3500 give 6, so a broadcast of 300 seconds is stored as 294.
      val interval = (dispatcher.ts!! - event.timestamp!!) / 1000
      roomData.remainingSeconds = event.renewData.remainingSeconds?.let {
        it - interval
      } ?: -1
    } else {
      roomData.remainingSeconds = event.renewData.remainingSeconds ?: -1
    }
  }

  /**
   * 成员是否正在共享白板
   */
  internal fun isMemberWhiteboardSharing(userUuid: String) =
    roomData.whiteboardSharingUuid == userUuid

  /**
   * A plain string equality of localUserRole with a fixed constant; a null role gives false.
   */
  internal fun isSelfObserver() = TextUtils.equals(localUserRole, "2E57BC78A5854B26AD3C")

  override fun addRtcStatsListener(listener: NERoomRtcStatsListener) {
    RoomLog.api("RoomContext", "addRtcStatsListener,listener:$listener")
    // The helper is created on the first add and reused afterwards; a remove before any add does
    // nothing.
    if (rtcStatsHelper==null){
      rtcStatsHelper = RtcStatsHelper(roomData)
    }
    rtcStatsHelper?.addRtcStatsListener(listener)
  }

  override fun removeRtcStatsListener(listener: NERoomRtcStatsListener) {
    RoomLog.api("RoomContext", "removeRtcStatsListener,listener:$listener")
    rtcStatsHelper?.removeRtcStatsListener((listener))
  }

  override fun banRoomChat(notifyExt: String?, callback: NECallback<in Unit>?) {
    RoomLog.api("RoomContext", "banRoomChat notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      // After the room uuid, the boolean's position selects the mute kind: chat uses the first
      // slot, video the second, audio the third.
      roomRepository.muteRoom(getRoomUuid(), true, null, null, notifyExt)
    }
  }

  override fun unbanRoomChat(notifyExt: String?, callback: NECallback<in Unit>?) {
    RoomLog.api("RoomContext", "unbanRoomChat notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      roomRepository.cancelMuteRoom(getRoomUuid(), true, null, null, notifyExt)
    }
  }

  override fun banRoomAudio(notifyExt: String?, callback: NECallback<in Unit>?) {
    RoomLog.api("RoomContext", "banRoomAudio ,notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      roomRepository.muteRoom(getRoomUuid(), null, null, true, notifyExt)
    }
  }

  override fun banRoomVideo(notifyExt: String?, callback: NECallback<in Unit>?) {
    RoomLog.api("RoomContext", "banRoomVideo ,notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      roomRepository.muteRoom(getRoomUuid(), null, true, null, notifyExt)
    }
  }

  override fun unbanRoomAudio(notifyExt: String?, callback: NECallback<in Unit>?) {
    RoomLog.api("RoomContext", "unbanRoomAudio ,notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      // Uses the same flag slot as banRoomAudio, but on cancelMuteRoom.
      roomRepository.cancelMuteRoom(getRoomUuid(), null, null, true, notifyExt)
    }
  }
}
