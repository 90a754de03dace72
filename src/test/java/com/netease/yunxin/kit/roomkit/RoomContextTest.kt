/*
 * Tests room-level operations of a room context: create and join, members coming and going, names,
 * roles, properties, blacklist, lock, bans, cloud recording, leaving, ending, and catching up
 * after missed events. One listener writes each callback as a short string into heard. Tests
 * trigger a change through the SDK or through user2's OtherClient requests, then use waitUntil
 * until the expected string or context state appears. hostedRoom makes user1 the host;
 * joinUser2sRoom swaps the roles so that user1 joins as a plain member.
 */
package com.netease.yunxin.kit.roomkit

import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRole
import com.netease.yunxin.kit.roomkit.api.model.NERoomBlacklistMember
import com.netease.yunxin.kit.roomkit.api.model.NERoomCloudRecordState
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomContextTest {
  /**
   * Callback log in arrival order; tests look for entries with "in" rather than checking exact
   * positions.
   */
  private val heard = mutableListOf<String>()
  private val listener = object : NERoomListener {
    override fun onMemberJoinRoom(members: List<NERoomMember>) {
      heard += "join:" + members.joinToString { it.uuid }
    }

    override fun onMemberLeaveRoom(members: List<NERoomMember>) {
      heard += "leave:" + members.joinToString { it.uuid }
    }

    override fun onRoomEnded(reason: NERoomEndReason) {
      heard += "ended:$reason"
    }

    override fun onMemberNameChanged(member: NERoomMember, name: String, operateBy: NERoomMember?) {
      // A change with no operating member prints "by null".
      heard += "name:${member.uuid}=$name by ${operateBy?.uuid}"
    }

    override fun onMemberRoleChanged(member: NERoomMember, oldRole: NERoomRole, newRole: NERoomRole) {
      // Records only the new role name, so tests can match strings such as "role:user2=cohost".
      heard += "role:${member.uuid}=${newRole.name}"
    }

    override fun onRoomPropertiesChanged(properties: Map<String, String>) {
      heard += "roomProps:$properties"
    }

    override fun onRoomPropertiesDeleted(properties: Map<String, String>) {
      // Deletions record only the keys, for example "[topic]".
      heard += "roomPropsDeleted:${properties.keys}"
    }

    override fun onMemberPropertiesChanged(member: NERoomMember, properties: Map<String, String>) {
      heard += "memberProps:${member.uuid}=$properties"
    }

    override fun onMemberPropertiesDeleted(member: NERoomMember, properties: Map<String, String>) {
      heard += "memberPropsDeleted:${member.uuid}=${properties.keys}"
    }

    override fun onMemberAddToBlacklist(userUuid: String) {
      heard += "blacklisted:$userUuid"
    }

    override fun onRoomLockStateChanged(isLockStateOn: Boolean) {
      heard += "locked:$isLockStateOn"
    }

    override fun onRoomCloudRecordStateChanged(state: NERoomCloudRecordState, operateBy: NERoomMember?) {
      heard += "record:$state by ${operateBy?.uuid}"
    }
  }
  private val user2 = OtherClient("user2", "token2")

  @Before
  fun setUp() = initializeAndLogin()

  @After
  fun tearDown() = logoutIfLoggedIn()

  private fun hostedRoom(): NERoomContext = createAndJoin().also { it.addRoomListener(listener) }

  /**
   * user2 joins through the server, which must answer code 0. The wait ensures the context knows
   * user2 before tests act on that member.
   */
  private fun hostedRoomWithUser2(role: String = "member"): NERoomContext =
    hostedRoom().also { context ->
      assertEquals(0, user2.join(context.roomUuid, role)["code"].asInt)
      waitUntil { context.getMember("user2") != null }
    }

  @Test
  fun createAndJoinRoom() {
    val context = createAndJoin()
    // The room service must hand back the same context object that createAndJoin returned.
    assertSame(context, roomKit.getRoomService().getRoomContext(context.roomUuid))
    assertEquals("Room ${context.roomUuid}", context.roomName)
    assertEquals("user1", context.localMember.uuid)
    assertEquals("host", context.localMember.role.name)
    assertTrue(context.remoteMembers.isEmpty())
  }

  @Test
  fun listenerHearsSecondMemberJoin() {
    val context = hostedRoomWithUser2()
    waitUntil { "join:user2" in heard }
    assertEquals(listOf("user2"), context.remoteMembers.map { it.uuid })
  }

  @Test
  fun changeMyNameAndMemberName() {
    val context = hostedRoomWithUser2()
    callOk<Unit> { context.changeMyName("Boss", it) }
    // The local name updates asynchronously, so the test waits instead of asserting at once.
    waitUntil { context.localMember.name == "Boss" }
    callOk<Unit> { context.changeMemberName("user2", "Guest Two", it) }
    waitUntil { "name:user2=Guest Two by user1" in heard }
    assertEquals("Guest Two", context.getMember("user2")!!.name)
  }

  @Test
  fun updateAndDeleteRoomAndMemberProperties() {
    val context = hostedRoom()
    callOk<Unit> { context.updateRoomProperty("topic", "plans", null, it) }
    waitUntil { context.roomProperties["topic"] == "plans" }
    callOk<Unit> { context.deleteRoomProperty("topic", it) }
    waitUntil { "roomPropsDeleted:[topic]" in heard }
    assertFalse("topic" in context.roomProperties)

    callOk<Unit> { context.updateMemberProperty("user1", "hand", "up", it) }
    waitUntil { "memberProps:user1={hand=up}" in heard }
    callOk<Unit> { context.deleteMemberProperty("user1", "hand", it) }
    waitUntil { "memberPropsDeleted:user1=[hand]" in heard }
    assertTrue(context.localMember.properties.isEmpty())
    // The roomProps event was heard earlier, during the first wait, so a plain check is enough
    // here.
    assertTrue("roomProps:{topic=plans}" in heard)
  }

  @Test
  fun changeMemberRoleAndHandOverHost() {
    val context = hostedRoomWithUser2()
    callOk<Unit> { context.changeMemberRole("user2", "cohost", it) }
    waitUntil { "role:user2=cohost" in heard }
    // After the handover user1 becomes a member and user2 the host; the test waits for both
    // changes.
    callOk<Unit> { context.handOverMyRole("user2", it) }
    waitUntil { context.localMember.role.name == "member" && context.getMember("user2")!!.role.name == "host" }
  }

  @Test
  fun kickToBlacklistThenListEnableAndDisable() {
    val context = hostedRoomWithUser2()
    // Kicking with true also blacklists the user, so both a leave event and a blacklisted event
    // are expected.
    callOk<Unit> { context.kickMemberOut("user2", true, it) }
    waitUntil { "leave:user2" in heard && "blacklisted:user2" in heard }
    val blacklist = callOk<List<NERoomBlacklistMember>> { context.getBlacklist(1, 20, it) }!!
    assertEquals(listOf("user2"), blacklist.map { it.userUuid })
    // While the blacklist is on, user2's rejoin is refused with 1007; once it is disabled, the
    // same join returns 0.
    assertEquals(1007, user2.join(context.roomUuid)["code"].asInt)

    callOk<Unit> { context.enableRoomBlacklist(false, it) }
    waitUntil { !context.isRoomBlackListEnabled }
    assertEquals(0, user2.join(context.roomUuid)["code"].asInt)
    callOk<Unit> { context.enableRoomBlacklist(true, it) }
    waitUntil { context.isRoomBlackListEnabled }
  }

  @Test
  fun lockAndUnlock() {
    val context = hostedRoom()
    callOk<Unit> { context.lockRoom(it) }
    waitUntil { context.isRoomLocked && "locked:true" in heard }
    // A locked room refuses user2's join with 1007; after unlocking, the join returns 0.
    assertEquals(1007, user2.join(context.roomUuid)["code"].asInt)
    callOk<Unit> { context.unlockRoom(it) }
    waitUntil { !context.isRoomLocked }
    assertEquals(0, user2.join(context.roomUuid)["code"].asInt)
  }

  @Test
  fun banAndUnbanChatAudioAndVideo() {
    val context = hostedRoom()
    // Passes null for two bans and "why" for the video ban, then waits for all three flags, since
    // they may update at different times.
    callOk<Unit> { context.banRoomChat(null, it) }
    callOk<Unit> { context.banRoomAudio(null, it) }
    callOk<Unit> { context.banRoomVideo("why", it) }
    waitUntil { context.isRoomChatBanned && context.isRoomAudioBanned && context.isRoomVideoBanned }
    callOk<Unit> { context.unbanRoomChat(null, it) }
    callOk<Unit> { context.unbanRoomAudio(null, it) }
    callOk<Unit> { context.unbanRoomVideo(null, it) }
    waitUntil { !context.isRoomChatBanned && !context.isRoomAudioBanned && !context.isRoomVideoBanned }
  }

  @Test
  fun startAndStopCloudRecord() {
    val context = hostedRoom()
    callOk<Unit> { context.startCloudRecord(it) }
    // The recording state is written as its enum name with the operating member, hence
    // "RecordingStart by user1".
    waitUntil { context.isCloudRecording && "record:RecordingStart by user1" in heard }
    callOk<Unit> { context.stopCloudRecord(it) }
    waitUntil { !context.isCloudRecording && "record:RecordingStop by user1" in heard }
  }

  @Test
  fun leaveRoom() {
    val context = hostedRoomWithUser2()
    callOk<Unit> { context.leaveRoom(it) }
    // Leaving makes the context report LEAVE_BY_SELF, and the room service then returns no context
    // for the room.
    waitUntil { "ended:LEAVE_BY_SELF" in heard }
    assertNull(roomKit.getRoomService().getRoomContext(context.roomUuid))
    // The server snapshot, read as user2, must list only user2 as a member once user1 has left.
    val members = user2.request("GET", "/v1/rooms/${context.roomUuid}/snapshot")
      .getAsJsonObject("data").getAsJsonObject("snapshot").getAsJsonArray("members")
    assertEquals(listOf("user2"), members.map { it.asJsonObject["userUuid"].asString })
  }

  /** user2 hosts a room that user1 joins through the SDK. */
  private fun joinUser2sRoom(): NERoomContext {
    val roomUuid = newRoomUuid()
    // user2 creates the room through the server and joins as host; user1 then joins through the
    // SDK as a member named "One".
    user2.request("POST", "/v1/rooms", mapOf("roomUuid" to roomUuid, "roomName" to "Two's", "templateId" to 1))
    user2.join(roomUuid, "host")
    return callOk<NERoomContext> {
      roomKit.getRoomService().joinRoom(NEJoinRoomParams(roomUuid, "One", "member"), NEJoinRoomOptions(), it)
    }!!.also { it.addRoomListener(listener) }
  }

  @Test
  fun endRoomClosesOtherMembersContext() {
    val context = joinUser2sRoom()
    // user2 deletes the room through the server, which must answer 0; user1's context must then
    // end with CLOSE_BY_MEMBER and be removed.
    assertEquals(0, user2.request("DELETE", "/v1/rooms/${context.roomUuid}")["code"].asInt)
    waitUntil { "ended:CLOSE_BY_MEMBER" in heard }
    assertNull(roomKit.getRoomService().getRoomContext(context.roomUuid))
  }

  @Test
  fun missedEventIsRecoveredFromSnapshot() {
    val context = joinUser2sRoom()
    // Delivery to user1 is paused during the rename, so that event never reaches the SDK, and the
    // name stays "Two's" after delivery resumes.
    TestServer.server.suspendDelivery(APP_KEY, "user1")
    user2.request("PUT", "/v1/rooms/${context.roomUuid}/name", mapOf("roomName" to "Renamed"))
    TestServer.server.resumeDelivery(APP_KEY, "user1")
    assertEquals("Two's", context.roomName)
    // The next property change must bring both the new property and the missed rename into the
    // context.
    user2.request("PUT", "/v1/rooms/${context.roomUuid}/properties/k", mapOf("value" to "v"))
    waitUntil { context.roomName == "Renamed" && context.roomProperties["k"] == "v" }
  }
}
