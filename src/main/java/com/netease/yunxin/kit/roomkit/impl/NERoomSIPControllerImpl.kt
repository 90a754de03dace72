/*
 * Forwards the room's SIP call-out requests to InviteRepository for the current room. Each public
 * method logs the call and then runs the repository request in a coroutine through
 * launch(callback). Requests by user id always pass the invite type "sip", and a call by phone
 * number passes the number and country code instead.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomSIPCallInfo
import com.netease.yunxin.kit.roomkit.api.NERoomSIPController
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.repository.InviteRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * The room's SIP call-out. A callee's state (calling, cancelled, ...) reaches the room as event
 * 81 and the listener's onMemberSIPInviteStateChanged.
 */
internal class NERoomSIPControllerImpl(
  private val roomData: RoomData,
  private val inviteRepository: InviteRepository,
  override val isSupported: Boolean,
  private val reporter: InRoomReporter,
) : CoroutineRunner(), NERoomSIPController, IDestroyable {

  override fun callByNumber(
    number: String,
    countryCode: String,
    name: String?,
    callback: NECallback<NERoomSIPCallInfo>
  ) {
    RoomLog.api(TAG, "callByNumber: $countryCode $number $name")
    // The room id is read from roomData when the coroutine runs, not when the method is called.
    launch(callback) { inviteRepository.callByNumber(roomData.roomUuid, number, countryCode, name) }
  }

  override fun callByUserUuids(userUuids: List<String>, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "callByUserUuids: $userUuids")
    launch(callback) { inviteRepository.callByUserUuids(roomData.roomUuid, TYPE, userUuids) }
  }

  /**
   * A single user is sent as a one-element list, so it takes the same request path as
   * callByUserUuids.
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

  override fun hangUpCall(userUuid: String, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "hangUpCall: $userUuid")
    // Hanging up sends the same removeCall request as removeCall.
    launch(callback) { inviteRepository.removeCall(roomData.roomUuid, TYPE, userUuid) }
  }

  override fun destroy() {}

  companion object {
    private const val TAG = "SIPController"
    /**
     * Invite type sent with every user-id based request.
     */
    private const val TYPE = "sip"
  }
}
