/*
 * Robolectric tests for the seat controller, played between the SDK user, user1, and the REST
 * clients user2 and user3. Each test builds a 4-seat room hosted either by user1 or by user2. It
 * then drives requests, invitations, kicks, closing and managers from both sides. Tests wait for
 * the listener's records: event strings in heard and the latest seat list in seats. Extensions on
 * OtherClient send member and host seat actions and return the server's code, so refusals are
 * asserted by their codes.
 */
package com.netease.yunxin.kit.roomkit

import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NESeatEventListener
import com.netease.yunxin.kit.roomkit.api.service.NESeatInfo
import com.netease.yunxin.kit.roomkit.api.service.NESeatInitParams
import com.netease.yunxin.kit.roomkit.api.service.NESeatInvitationItem
import com.netease.yunxin.kit.roomkit.api.service.NESeatItem
import com.netease.yunxin.kit.roomkit.api.service.NESeatRequestItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeatControllerTest {
  private val heard = mutableListOf<String>()
  /**
   * Replaced whole by every onSeatListChanged, so it always holds the latest full list rather than
   * a history.
   */
  private var seats = emptyList<NESeatItem>()
  private val listener = object : NESeatEventListener() {
    override fun onSeatRequestSubmitted(seatIndex: Int, user: String) {
      heard += "submitted:$seatIndex:$user"
    }

    override fun onSeatRequestApproved(seatIndex: Int, user: String, operateBy: String, isAutoAgree: Boolean) {
      heard += "approved:$seatIndex:$user:$operateBy:$isAutoAgree"
    }

    override fun onSeatRequestRejected(seatIndex: Int, user: String, operateBy: String) {
      heard += "rejected:$seatIndex:$user:$operateBy"
    }

    override fun onSeatRequestCancelled(seatIndex: Int, user: String) {
      heard += "cancelled:$seatIndex:$user"
    }

    override fun onSeatListChanged(seatItems: List<NESeatItem>) {
      seats = seatItems
    }

    override fun onSeatKicked(seatIndex: Int, user: String, operateBy: String) {
      heard += "kicked:$seatIndex:$user:$operateBy"
    }

    override fun onSeatLeave(seatIndex: Int, user: String) {
      heard += "left:$seatIndex:$user"
    }

    override fun onSeatInvitationReceived(seatIndex: Int, user: String, operateBy: String) {
      heard += "invited:$seatIndex:$user:$operateBy"
    }

    override fun onSeatInvitationCancelled(seatIndex: Int, user: String, operateBy: String) {
      heard += "invitationCancelled:$seatIndex:$user:$operateBy"
    }

    override fun onSeatInvitationAccepted(seatIndex: Int, user: String, isAutoAgree: Boolean) {
      heard += "accepted:$seatIndex:$user:$isAutoAgree"
    }

    override fun onSeatInvitationRejected(seatIndex: Int, user: String) {
      heard += "invitationRejected:$seatIndex:$user"
    }

    override fun onSeatManagerAdded(managers: List<String>) {
      heard += "managersAdded:$managers"
    }

    override fun onSeatManagerRemoved(managers: List<String>) {
      heard += "managersRemoved:$managers"
    }
  }
  /**
   * Seat indexes are 1-based: seat(1) reads element 0. An index past the list, or any index before
   * the first update, gives null, so waits on seat(n) keep polling.
   */
  private fun seat(index: Int) = seats.getOrNull(index - 1)

  private val user2 = OtherClient("user2", "token2")
  private val user3 = OtherClient("user3", "token3")

  @Before
  fun setUp() = initializeAndLogin()

  @After
  fun tearDown() = logoutIfLoggedIn()

  /** user1 hosts a room with 4 seats that user2 and user3 join. */
  private fun hostedSeatRoom(applyMode: Int = 1, inviteMode: Int = 1): NERoomContext {
    val roomUuid = newRoomUuid()
    // Asks for 4 seats plus the apply and invite modes. The tests expect applyMode 0 to seat a
    // requester without approval and inviteMode 0 to accept invitations without the invitee
    // acting.
    val params = NECreateRoomParams(roomUuid, "Seats", 1, seatInitParams = NESeatInitParams(4, applyMode, inviteMode))
    callOk<Unit> { roomKit.getRoomService().createRoom(params, NECreateRoomOptions(), it) }
    val context = callOk<NERoomContext> {
      roomKit.getRoomService().joinRoom(NEJoinRoomParams(roomUuid, "Host", "host"), NEJoinRoomOptions(), it)
    }!!
    // The listener is attached before user2 and user3 join, so no seat event from them is missed.
    context.seatController.addSeatListener(listener)
    listOf(user2, user3).forEach { assertEquals(0, it.join(roomUuid).code) }
    return context
  }

  /** user2 hosts a room with 4 seats that user1 joins through the SDK. */
  private fun joinUser2sSeatRoom(): NERoomContext {
    val roomUuid = newRoomUuid()
    // user2 creates the room over REST with the seat resource and joins as host. user1 then joins
    // through the SDK as a member, so the SDK side receives host actions from another client.
    user2.request("POST", "/v1/rooms", mapOf("roomUuid" to roomUuid, "templateId" to 1, "seatCount" to 4,
      "resource" to mapOf("seat" to true)))
    user2.join(roomUuid, "host")
    return callOk<NERoomContext> {
      roomKit.getRoomService().joinRoom(NEJoinRoomParams(roomUuid, "One", "member"), NEJoinRoomOptions(), it)
    }!!.also { it.seatController.addSeatListener(listener) }
  }

  /**
   * Posts a member seat action for this client. A null seatIndex names no seat, and exclusive is
   * sent as lockIndex. Returns the response code, which the tests expect to be 0 on success.
   */
  private fun OtherClient.seat(room: NERoomContext, action: Int, seatIndex: Int? = null, exclusive: Boolean = false) =
    request("POST", "/v1/rooms/${room.roomUuid}/seat/user/action",
      mapOf("action" to action, "seatIndex" to seatIndex, "lockIndex" to exclusive)).code

  /**
   * Posts a host-side seat action aimed at toUserUuid and returns the response code. It is refused
   * with 1007 when the caller is neither host nor manager.
   */
  private fun OtherClient.host(room: NERoomContext, action: Int, user: String, seatIndex: Int? = null) =
    request("POST", "/v1/rooms/${room.roomUuid}/seat/host/action",
      mapOf("action" to action, "toUserUuid" to user, "seatIndex" to seatIndex)).code

  @Test
  fun requestApprovedAndBothSeeTheSeat() {
    val context = hostedSeatRoom()
    user2.imLogin()
    // Action 115 without an index is heard as a submitted request with index -1, since no seat was
    // named.
    assertEquals(0, user2.seat(context, 115))
    waitUntil { "submitted:-1:user2" in heard }
    val requests = callOk<List<NESeatRequestItem>> { context.seatController.getSeatRequestList(it) }!!
    assertEquals(listOf("user2"), requests.map { it.user })

    callOk<Unit> { context.seatController.approveSeatRequest("user2", it) }
    // Approval puts user2 on the first free seat, 1, with user1 as operator and isAutoAgree false.
    // The statuses then read 2 for the taken seat and 0 for the rest.
    waitUntil { "approved:1:user2:user1:false" in heard && seat(1)?.user == "user2" }
    val info = callOk<NESeatInfo> { context.seatController.getSeatInfo(it) }!!
    assertEquals(listOf(2, 0, 0, 0), info.seatItems.map { it.status })
    assertEquals("user1", info.creator)
    // user2's own client must also receive an event of type 120 whose first seat item holds user2.
    user2.awaitEvent(120) { it["seatItems"].asJsonArray[0].asJsonObject["user"].asString == "user2" }
  }

  @Test
  fun exclusiveRequestHoldsItsSeatAndRejectedRequest() {
    val context = joinUser2sSeatRoom()
    callOk<Unit> { context.seatController.submitSeatRequest(2, true, it) }
    // An exclusive request for seat 2 holds that seat at status 1 under user1 until it is settled.
    // Cancelling frees it back to 0 and is heard with index 2.
    waitUntil { seat(2)?.run { status == 1 && user == "user1" } == true }
    callOk<Unit> { context.seatController.cancelSeatRequest(it) }
    waitUntil { "cancelled:2:user1" in heard && seat(2)?.status == 0 }

    callOk<Unit> { context.seatController.submitSeatRequest(it) }
    // The host rejects with action 113. The rejection carries index -1 because the request named
    // no seat, and the request list is empty afterwards.
    assertEquals(0, user2.host(context, 113, "user1"))
    waitUntil { "rejected:-1:user1:user2" in heard }
    assertTrue(callOk<List<NESeatRequestItem>> { context.seatController.getSeatRequestList(it) }!!.isEmpty())
  }

  @Test
  fun invitationAcceptedAndOneCancelled() {
    val context = hostedSeatRoom()
    callOk<Unit> { context.seatController.sendSeatInvitation(1, "user2", it) }
    callOk<Unit> { context.seatController.sendSeatInvitation(2, "user3", it) }
    val invitations = callOk<List<NESeatInvitationItem>> { context.seatController.getSeatInvitationList(it) }!!
    // Invitations are listed in the order sent, each with its seat index.
    assertEquals(listOf(1 to "user2", 2 to "user3"), invitations.map { it.index to it.user })
    waitUntil { "invited:2:user3:user1" in heard }

    // user2 accepts with action 118 while the host withdraws user3's invitation. user2 ends on
    // seat 1 with onSeatType 2, and seat 2 returns to 0.
    assertEquals(0, user2.seat(context, 118))
    callOk<Unit> { context.seatController.cancelSeatInvitation("user3", it) }
    waitUntil { "accepted:1:user2:false" in heard && "invitationCancelled:2:user3:user1" in heard }
    waitUntil { seat(1)?.run { user == "user2" && onSeatType == 2 } == true && seat(2)?.status == 0 }
    // With the invitation cancelled, user3's accept is refused with 1006.
    assertEquals(1006, user3.seat(context, 118))
  }

  @Test
  fun invitationRejectedThenAcceptedThenLeave() {
    val context = joinUser2sSeatRoom()
    // Host action 122 invites user1 to seat 3. After a rejection the seat reads 0 again. A second
    // invitation holds it at 1 until accepted, when it reads 2 with user1.
    assertEquals(0, user2.host(context, 122, "user1", 3))
    waitUntil { "invited:3:user1:user2" in heard }
    callOk<Unit> { context.seatController.rejectSeatInvitation(it) }
    waitUntil { "invitationRejected:3:user1" in heard && seat(3)?.status == 0 }

    assertEquals(0, user2.host(context, 122, "user1", 3))
    waitUntil { seat(3)?.status == 1 }
    callOk<Unit> { context.seatController.acceptSeatInvitation(it) }
    waitUntil { seat(3)?.run { status == 2 && user == "user1" } == true }
    callOk<Unit> { context.seatController.leaveSeat(it) }
    waitUntil { "left:3:user1" in heard && seat(3)?.status == 0 }
  }

  @Test
  fun freeSeatTakenAtOnceThenKicked() {
    // With applyMode 0 the request is approved at once by the requester itself, so operateBy is
    // user2 and isAutoAgree is true.
    val context = hostedSeatRoom(applyMode = 0)
    assertEquals(0, user2.seat(context, 115))
    waitUntil { "approved:1:user2:user2:true" in heard && seat(1)?.user == "user2" }
    callOk<Unit> { context.seatController.kickSeat("user2", it) }
    waitUntil { "kicked:1:user2:user1" in heard && seat(1)?.status == 0 }
  }

  @Test
  fun closedSeatRefusesRequestsUntilOpened() {
    val context = hostedSeatRoom()
    callOk<Unit> { context.seatController.closeSeats(listOf(1, 2), it) }
    // Closed seats read -1. A request for closed seat 1 gets 1007 and succeeds once that seat
    // alone is reopened.
    waitUntil { seats.map { it.status } == listOf(-1, -1, 0, 0) }
    assertEquals(1007, user2.seat(context, 115, 1))
    callOk<Unit> { context.seatController.openSeats(listOf(1), it) }
    waitUntil { seat(1)?.status == 0 }
    assertEquals(0, user2.seat(context, 115, 1))
  }

  @Test
  fun seatRulesRefuseWrongCalls() {
    val context = hostedSeatRoom(inviteMode = 0)
    // Approving with no pending request from user2 fails with 1006.
    assertEquals(1006, call<Unit> { context.seatController.approveSeatRequest("user2", it) }.code)
    // user2's exclusive request locks seat 1. A second request from user2 and user3's request for
    // seat 1 both get 1007. user3 may not use host actions. Seat 5 lies beyond the 4 seats, giving
    // 1001.
    assertEquals(0, user2.seat(context, 115, 1, exclusive = true))
    assertEquals(1007, user2.seat(context, 115))
    assertEquals(1007, user3.seat(context, 115, 1))
    assertEquals(1007, user3.host(context, 110, "user2"))
    assertEquals(1001, user3.seat(context, 115, 5))
    callOk<Unit> { context.seatController.approveSeatRequest("user2", it) }
    // Seat 1 is occupied after the approval, so closing it is refused with 1007.
    assertEquals(1007, call<Unit> { context.seatController.closeSeats(listOf(1), it) }.code)

    // With inviteMode 0 the invitation is accepted at once, heard with isAutoAgree true.
    callOk<Unit> { context.seatController.sendSeatInvitation(2, "user3", it) }
    waitUntil { "accepted:2:user3:true" in heard && seat(2)?.user == "user3" }
  }

  @Test
  fun seatManagersAreHeard() {
    val context = joinUser2sSeatRoom()
    user3.join(context.roomUuid)
    // valid 1 appoints a seat manager and valid 0 removes one. user3 asking for itself is refused,
    // while the host's request succeeds.
    val appoint = mapOf("toUserUuid" to "user3", "valid" to 1)
    assertEquals(1007, user3.request("POST", "/v1/rooms/${context.roomUuid}/seat/managers", appoint).code)
    assertEquals(0, user2.request("POST", "/v1/rooms/${context.roomUuid}/seat/managers", appoint).code)
    waitUntil { "managersAdded:[user3]" in heard }
    assertEquals(listOf("user3"), callOk<NESeatInfo> { context.seatController.getSeatInfo(it) }!!.managers)
    // As manager, user3 may invite user1 to seat 1. That invitation is still heard after user3 is
    // removed as manager.
    assertEquals(0, user3.host(context, 122, "user1", 1))
    user2.request("POST", "/v1/rooms/${context.roomUuid}/seat/managers", appoint + ("valid" to 0))
    waitUntil { "managersRemoved:[user3]" in heard && "invited:1:user1:user3" in heard }
  }
}
