/*
 * Sends in-app calls for this room through InviteRepository. Each request names the room by
 * roomData.roomUuid and carries the call type "app". Every method logs, launches a coroutine and
 * hands the repository's result to the callback.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomAppInviteController
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.repository.InviteRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * The room's in-app invitation. A callee's state (calling, rejected, ...) reaches the room as
 * event 82 and the listener's onMemberAppInviteStateChanged; the callee answers with
 * NERoomService.joinRoomByInvite or rejectInvite.
 */
internal class NERoomAppInviteControllerImpl(
  private val roomData: RoomData,
  private val inviteRepository: InviteRepository,
  override val isSupported: Boolean,
  private val reporter: InRoomReporter,
) : CoroutineRunner(), NERoomAppInviteController, IDestroyable {

  override fun callByUserUuids(userUuids: List<String>, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "callByUserUuids: $userUuids")
    launch(callback) { inviteRepository.callByUserUuids(roomData.roomUuid, TYPE, userUuids) }
  }

  /**
   * A single callee goes through the list variant as a one-element list, so both share one request
   * path.
   */
  override fun callByUserUuid(userUuid: String, callback: NECallback<Unit>) =
    callByUserUuids(listOf(userUuid), callback)

  override fun removeCall(userUuid: String, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "removeCall: $userUuid")
    launch(callback) { inviteRepository.removeCall(roomData.roomUuid, TYPE, userUuid) }
  }

  override fun cancelCall(userUuid: String, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "cancelCall: $userUuid")
    launch(callback) { inviteRepository.cancelCall(roomData.roomUuid, TYPE, userUuid) }
  }

  override fun destroy() {}

  companion object {
    private const val TAG = "AppInviteController"
    /**
     * Sent as the call type with every request this controller makes.
     */
    private const val TYPE = "app"
  }
}
