/*
 * Robolectric tests for the waiting room, with user1 on the SDK and user2 to user4 as REST
 * clients. A room is either hosted by user1 with the waiting room on entry, or hosted by user2
 * with user1 joining into its waiting room. Tests then admit, put back, expel, rename and change
 * managers. They check both the listener strings in heard and what each client's next join
 * returns. Member counts come from the controller's cached info, so tests wait for them instead of
 * reading them once.
 */
package com.netease.yunxin.kit.roomkit

import com.google.gson.JsonObject
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomInfo
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomListener
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomManager
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomMember
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WaitingRoomControllerTest {
  /**
   * Status and reason numbers are recorded as received, and tests match exact combinations such as
   * status:2:2.
   */
  private val heard = mutableListOf<String>()
  private val listener = object : NEWaitingRoomListener() {
    override fun onMemberJoin(member: NEWaitingRoomMember, reason: Int) {
      heard += "join:${member.uuid}:$reason"
    }

    override fun onMemberLeave(member: String, reason: Int) {
      heard += "leave:$member:$reason"
    }

    override fun onMemberAdmitted(member: String) {
      heard += "admitted:$member"
    }

    override fun onMemberNameChanged(member: String, name: String, operateBy: NERoomMember?) {
      heard += "name:$member=$name by ${operateBy?.uuid}"
    }

    override fun onAllMembersKicked() {
      heard += "allKicked"
    }

    override fun onManagersUpdated(updatedManagers: List<NEWaitingRoomManager>) {
      heard += "managers:${updatedManagers.map { it.uuid }}"
    }

    override fun onMyWaitingRoomStatusChanged(status: Int, reason: Int) {
      heard += "status:$status:$reason"
    }

    override fun onWaitingRoomInfoUpdated(info: NEWaitingRoomInfo) {
      heard += "info:${info.memberCount}:${info.isEnabledOnEntry}"
    }
  }
  private val user2 = OtherClient("user2", "token2")
  private val user3 = OtherClient("user3", "token3")
  private val user4 = OtherClient("user4", "token4")

  @Before
  fun setUp() = initializeAndLogin()

  @After
  fun tearDown() = logoutIfLoggedIn()

  /** user1 hosts a room with a waiting room, on entry unless told otherwise. */
  private fun hostedWaitingRoom(onEntry: Boolean = true): NERoomContext {
    val context = createAndJoin(options = NECreateRoomOptions(enableWaitingRoom = true))
    context.waitingRoomController.addListener(listener)
    if (onEntry) {
      callOk<Unit> { context.waitingRoomController.enableWaitingRoomOnEntry(it) }
      // Enabling is awaited both in the cached info and as an info event with 0 waiting members,
      // so later member counts start from zero.
      waitUntil { context.waitingRoomController.waitingRoomInfo.isEnabledOnEntry && "info:0:true" in heard }
    }
    return context
  }

  /** user2 hosts a room with the waiting room on entry (user3 joined before) that user1 joins. */
  private fun joinUser2sWaitingRoom(): NERoomContext {
    val roomUuid = newRoomUuid()
    user2.request("POST", "/v1/rooms", mapOf("roomUuid" to roomUuid, "templateId" to 1,
      "resource" to mapOf("waitingRoom" to true)))
    user2.join(roomUuid, "host")
    // user3 joins before the waiting room is switched on, so only user1, joining afterwards, is
    // held in it.
    user3.join(roomUuid)
    user2.request("PUT", "/v1/rooms/$roomUuid/waitingRoom/state", mapOf("enable" to true))
    return callOk<NERoomContext> {
      roomKit.getRoomService().joinRoom(NEJoinRoomParams(roomUuid, "One", "member"), NEJoinRoomOptions(), it)
    }!!.also { it.waitingRoomController.addListener(listener) }
  }

  /**
   * Each call makes the client join again and returns the server's inWaitingRoom flag. Calling it
   * twice means two joins.
   */
  private fun OtherClient.waits(room: NERoomContext) = join(room.roomUuid)["data"].asJsonObject
    .getAsJsonObject("member")["inWaitingRoom"].asBoolean

  /**
   * Reads the controller's cached info, which only changes as info arrives, hence the waits on it.
   */
  private fun memberCount(room: NERoomContext) = room.waitingRoomController.waitingRoomInfo.memberCount

  @Test
  fun joiningMemberWaitsUntilAdmittedRejoinsAndIsPutBack() {
    val context = joinUser2sWaitingRoom()
    // While waiting, user1 sees no remote members, and the only manager is the host, user2.
    assertTrue(context.isInWaitingRoom)
    assertTrue(context.remoteMembers.isEmpty())
    val managers = callOk<List<NEWaitingRoomManager>> { context.waitingRoomController.getWaitingRoomManagerList(it) }!!
    assertEquals(listOf("user2" to "host"), managers.map { it.uuid to it.role })

    assertEquals(0, user2.request("POST", "/v1/rooms/${context.roomUuid}/waitingRoom/admit",
      mapOf("userUuid" to "user1")).code)
    // After admission user1 gets status 2 but stays waiting until rejoinAfterAdmittedToRoom. After
    // that the status is 3 and user2 is visible. Being put back brings status 1 and an empty
    // member list.
    waitUntil { "status:2:2" in heard }
    callOk<Unit> { context.rejoinAfterAdmittedToRoom(it) }
    waitUntil { !context.isInWaitingRoom && context.getMember("user2") != null && "status:3:2" in heard }

    user2.request("POST", "/v1/rooms/${context.roomUuid}/waitingRoom/putIn", mapOf("userUuid" to "user1"))
    waitUntil { context.isInWaitingRoom && "status:1:1" in heard && context.remoteMembers.isEmpty() }
  }

  @Test
  fun hostListsAndAdmitsWaitingMemberWhoIsThenLetStraightIn() {
    val context = hostedWaitingRoom()
    user2.imLogin()
    // Joining with entry checks on lands user2 in the waiting room, heard with reason 0. The
    // listing shows it with status 1.
    assertTrue(user2.waits(context))
    waitUntil { "join:user2:0" in heard && memberCount(context) == 1 }
    val members = callOk<List<NEWaitingRoomMember>> { context.waitingRoomController.getMemberList(0, 10, true, it) }!!
    assertEquals(listOf("user2" to 1), members.map { it.uuid to it.status })

    // Admitted with true, user2 later joins straight in, even after leaving and joining again.
    callOk<Unit> { context.waitingRoomController.admitMember("user2", true, it) }
    // user2's client receives event 403 naming itself.
    user2.awaitEvent(403) { it["member"].asJsonObject["uuid"].asString == "user2" }
    waitUntil { "admitted:user2" in heard && memberCount(context) == 0 }
    assertFalse(user2.waits(context))
    waitUntil { context.getMember("user2") != null }
    user2.leave(context.roomUuid)
    assertFalse(user2.waits(context))
  }

  @Test
  fun admitAllAndTurningOffAdmitsThoseWaiting() {
    val context = hostedWaitingRoom()
    assertTrue(user2.waits(context) && user3.waits(context))
    waitUntil { memberCount(context) == 2 }
    callOk<Unit> { context.waitingRoomController.admitAllMembers(it) }
    waitUntil { "admitted:user2" in heard && "admitted:user3" in heard && memberCount(context) == 0 }

    assertTrue(user4.waits(context))
    waitUntil { memberCount(context) == 1 }
    // Turning entry checks off with true also admits whoever is still waiting, and later joins are
    // no longer held.
    callOk<Unit> { context.waitingRoomController.disableWaitingRoomOnEntry(true, it) }
    waitUntil { "admitted:user4" in heard && "info:0:false" in heard }
    assertFalse(user4.waits(context))
  }

  @Test
  fun hostPutsMemberBackInWaitingRoom() {
    val context = hostedWaitingRoom(onEntry = false)
    assertFalse(user2.waits(context))
    waitUntil { context.getMember("user2") != null }
    // Moving a member out of the room removes it there and is heard as a waiting-room join with
    // reason 1, unlike the reason 0 of a member who joined alone. user2's own state then reads
    // status 1, and its next join waits.
    callOk<Unit> { context.waitingRoomController.putInWaitingRoom("user2", it) }
    waitUntil { context.getMember("user2") == null && "join:user2:1" in heard }
    val state = user2.request("GET", "/v1/rooms/${context.roomUuid}/waitingRoom")["data"].asJsonObject
    assertEquals(1, state["status"].asInt)
    assertTrue(user2.waits(context))
  }

  @Test
  fun expelWithRejoinDisallowedRefusesTheNextJoin() {
    val context = hostedWaitingRoom()
    assertTrue(user2.waits(context) && user3.waits(context))
    // Expelling with true is heard with reason 3, and that member's next join is refused with
    // 1007. expelAllMembers with false lets user3 join again, once more into the waiting room.
    callOk<Unit> { context.waitingRoomController.expelMember("user2", true, it) }
    waitUntil { "leave:user2:3" in heard }
    assertEquals(1007, user2.join(context.roomUuid).code)

    callOk<Unit> { context.waitingRoomController.expelAllMembers(false, it) }
    waitUntil { "allKicked" in heard && memberCount(context) == 0 }
    assertTrue(user3.waits(context))
  }

  @Test
  fun waitingMemberRenamedKeepsTheNameInTheRoom() {
    val context = hostedWaitingRoom()
    assertTrue(user2.waits(context))
    // The host renames user2 while it waits. The new name shows in the list and stays after
    // admission into the room.
    callOk<Unit> { context.waitingRoomController.changeMemberName("user2", "Guest Two", it) }
    waitUntil { "name:user2=Guest Two by user1" in heard }
    val members = callOk<List<NEWaitingRoomMember>> { context.waitingRoomController.getMemberList(0, 10, false, it) }!!
    assertEquals(listOf("Guest Two"), members.map { it.name })

    callOk<Unit> { context.waitingRoomController.admitMember("user2", false, it) }
    assertFalse(user2.waits(context))
    waitUntil { context.getMember("user2")?.name == "Guest Two" }
  }

  @Test
  fun waitingMemberHearsManagersAndEndsWhenExpelled() {
    val context = joinUser2sWaitingRoom()
    context.addRoomListener(object : NERoomListener {
      override fun onRoomEnded(reason: NERoomEndReason) {
        heard += "ended:$reason"
      }
    })
    // A member still waiting cannot admit anyone, so the call fails with 1006.
    assertEquals(1006, call<Unit> { context.waitingRoomController.admitMember("user1", false, it) }.code)
    // Making user3 cohost updates the managers heard by the waiting member. user3 can then expel
    // user1, which ends user1's room context with KICK_OUT.
    user2.request("POST", "/v1/rooms/${context.roomUuid}/roles", mapOf("user3" to "cohost"))
    waitUntil { "managers:[user2, user3]" in heard }
    val expel = mapOf("userUuid" to "user1", "disallowRejoin" to false)
    assertEquals(0, user3.request("POST", "/v1/rooms/${context.roomUuid}/waitingRoom/expel", expel).code)
    waitUntil { "ended:KICK_OUT" in heard }
  }
}
