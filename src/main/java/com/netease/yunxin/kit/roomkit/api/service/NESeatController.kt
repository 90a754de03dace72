package com.netease.yunxin.kit.roomkit.api.service

import com.netease.yunxin.kit.roomkit.api.NECallback

/**
 * The room's seat controller. Seats are numbered from 1; a member takes one by a request the
 * host approves or by an invitation the member accepts, and the host may kick, close and open.
 */
interface NESeatController {
  val isSupported: Boolean

  fun addSeatListener(listener: NESeatEventListener)

  fun getSeatInfo(callback: NECallback<NESeatInfo>)

  fun getSeatRequestList(callback: NECallback<List<NESeatRequestItem>>)

  fun getSeatInvitationList(callback: NECallback<List<NESeatInvitationItem>>)

  /** Requests any free seat. */
  fun submitSeatRequest(callback: NECallback<Unit>)

  /** Requests the given seat; an exclusive request holds the seat for the requester until answered. */
  fun submitSeatRequest(seatIndex: Int, exclusive: Boolean, callback: NECallback<Unit>)

  fun cancelSeatRequest(callback: NECallback<Unit>)

  fun approveSeatRequest(user: String, callback: NECallback<Unit>)

  fun rejectSeatRequest(user: String, callback: NECallback<Unit>)

  fun sendSeatInvitation(seatIndex: Int, user: String, callback: NECallback<Unit>)

  fun cancelSeatInvitation(user: String, callback: NECallback<Unit>)

  fun acceptSeatInvitation(callback: NECallback<Unit>)

  fun rejectSeatInvitation(callback: NECallback<Unit>)

  fun leaveSeat(callback: NECallback<Unit>)

  fun kickSeat(user: String, callback: NECallback<Unit>)

  fun closeSeats(seatIndices: List<Int>, callback: NECallback<Unit>)

  fun openSeats(seatIndices: List<Int>, callback: NECallback<Unit>)
}
