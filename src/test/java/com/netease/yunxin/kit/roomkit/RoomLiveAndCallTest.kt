/*
 * Tests the room's live streaming, SIP calls, in-app invites and cloud records. Each test logs
 * user1 into the SDK, then hosts or joins a room and drives it through a controller. Results are
 * checked three ways: callback codes, strings recorded by one shared listener, and server state
 * read back by the HTTP members user2 and user3. The listener turns each callback into a short
 * string in heard, so tests wait for an exact string with waitUntil instead of counting calls.
 * setUp and tearDown log in and out around every test.
 */
package com.netease.yunxin.kit.roomkit

import com.google.gson.JsonObject
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomLiveInfo
import com.netease.yunxin.kit.roomkit.api.NERoomLiveLayout
import com.netease.yunxin.kit.roomkit.api.NERoomLiveRequest
import com.netease.yunxin.kit.roomkit.api.NERoomLiveState
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamTaskInfo
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomSIPCallInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomRecord
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.model.NERoomMemberInviteState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomLiveAndCallTest {
  /**
   * Entries pile up for the whole test and are never cleared, so checks use "in heard" and match
   * an entry anywhere in the list.
   */
  private val heard = mutableListOf<String>()
  private val listener = object : NERoomListener {
    override fun onRoomLiveStateChanged(state: NERoomLiveState) {
      // The state prints as its enum name, for example "live:STARTED" or "live:ENDED".
      heard += "live:$state"
    }

    override fun onMemberSIPInviteStateChanged(member: NERoomMember, operateBy: NERoomMember?) {
      // Formats as "sip:<uuid>=<inviteState> by <operator uuid>"; a null operator prints as "by
      // null".
      heard += "sip:${member.uuid}=${member.inviteState} by ${operateBy?.uuid}"
    }

    override fun onMemberAppInviteStateChanged(member: NERoomMember, operateBy: NERoomMember?) {
      heard += "app:${member.uuid}=${member.inviteState} by ${operateBy?.uuid}"
    }

    override fun onMemberJoinRoom(members: List<NERoomMember>) {
      // Several members in one callback are joined with joinToString's default ", " separator.
      heard += "join:" + members.joinToString { it.uuid }
    }

    override fun onMemberLeaveRoom(members: List<NERoomMember>) {
      heard += "leave:" + members.joinToString { it.uuid }
    }
  }
  private val user2 = OtherClient("user2", "token2")
  private val user3 = OtherClient("user3", "token3")

  @Before
  fun setUp() = initializeAndLogin()

  @After
  fun tearDown() = logoutIfLoggedIn()

  /**
   * The listener is added only after the join completes, so heard holds only events that follow
   * the host's own join.
   */
  private fun hostedRoom(options: NECreateRoomOptions = NECreateRoomOptions()): NERoomContext =
    createAndJoin(options = options).also { it.addRoomListener(listener) }

  /**
   * Reads the live property from the room snapshot as another member sees it, so server state is
   * checked apart from the SDK's own cache.
   */
  private fun OtherClient.liveOf(roomUuid: String): JsonObject =
    request("GET", "/v1/rooms/$roomUuid/snapshot").getAsJsonObject("data").getAsJsonObject("snapshot")
      .getAsJsonObject("room").getAsJsonObject("properties").getAsJsonObject("live")

  @Test
  fun startUpdateAndStopLive() {
    // enableLive is set so the live controller has live support; user2 joins so it may read the
    // snapshot.
    val context = hostedRoom(NECreateRoomOptions(enableLive = true))
    user2.join(context.roomUuid)
    val live = context.liveController
    val request = NERoomLiveRequest("Talk", NERoomLiveLayout.GALLERY, "1234", listOf("user1"), null)
    val info = callOk<NERoomLiveInfo> { live.startLive(request, it) }!!
    assertEquals(NERoomLiveState.STARTED, info.state)
    assertTrue(info.pushUrl!!.endsWith(info.taskId!!))
    waitUntil { "live:STARTED" in heard }
    assertEquals("Talk", user2.liveOf(context.roomUuid)["title"].asString)

    // The copy changes only the title and layout, and keeps the password "1234", which the
    // password assertion below relies on.
    callOk<NERoomLiveInfo> { live.updateLive(request.copy(title = "Q&A", liveLayout = NERoomLiveLayout.FOCUS), it) }
    // liveInfo updates after the callback returns, so the test waits for it instead of reading it
    // at once.
    waitUntil { live.liveInfo?.title == "Q&A" }
    assertEquals(NERoomLiveLayout.FOCUS, live.liveInfo!!.liveLayout)
    assertEquals("1234", live.liveInfo!!.password)

    callOk<Unit> { live.stopLive(it) }
    waitUntil { "live:ENDED" in heard }
    assertEquals(NERoomLiveState.ENDED.value, user2.liveOf(context.roomUuid)["state"].asInt)
    // A second stop, after the live has ended, answers 1007 instead of 0.
    assertEquals(1007, call<Unit> { live.stopLive(it) }.code)
  }

  @Test
  fun addUpdateAndRemoveLiveStreamTask() {
    val live = hostedRoom(NECreateRoomOptions(enableLive = true)).liveController
    val task = NERoomLiveStreamTaskInfo().apply {
      taskId = "task-1"
      streamUrl = "rtmp://cdn.example/live/a"
    }
    callOk<Unit> { live.addLiveStreamTask(task, it) }
    // Adding a task id that already exists gives 1007. After removal, both update and remove give
    // 1006, so the two codes tell a duplicate from an absent task.
    assertEquals(1007, call<Unit> { live.addLiveStreamTask(task, it) }.code)
    // The same task object is changed and sent again; the update finds the task by its taskId.
    task.streamUrl = "rtmp://cdn.example/live/b"
    callOk<Unit> { live.updateLiveStreamTask(task, it) }
    callOk<Unit> { live.removeLiveStreamTask("task-1", it) }
    assertEquals(1006, call<Unit> { live.updateLiveStreamTask(task, it) }.code)
    assertEquals(1006, call<Unit> { live.removeLiveStreamTask("task-1", it) }.code)
  }

  @Test
  fun callNumberAndHangUp() {
    val context = hostedRoom()
    val sip = context.sipController
    // The callee's userUuid comes from the call reply and is used in every later check.
    val callee = callOk<NERoomSIPCallInfo> { sip.callByNumber("13700000000", "+86", "Bob", it) }!!
    assertFalse(callee.isRepeatedCall)
    val uuid = callee.userUuid!!
    waitUntil { "sip:$uuid=CALLING by user1" in heard }
    assertEquals(listOf("Bob"), context.inSIPInvitingMembers.map { it.name })
    // A SIP callee is listed among the inviting members but not among the remote members.
    assertTrue(context.remoteMembers.isEmpty())
    // Calling the same number again succeeds and is flagged as repeated; a null name is accepted
    // here.
    assertTrue(callOk<NERoomSIPCallInfo> { sip.callByNumber("13700000000", "+86", null, it) }!!.isRepeatedCall)

    callOk<Unit> { sip.hangUpCall(uuid, it) }
    // Hanging up shows up as the callee leaving the room.
    waitUntil { "leave:$uuid" in heard }
    assertTrue(context.inSIPInvitingMembers.isEmpty())
  }

  @Test
  fun callMemberBySipCancelAndRemove() {
    val context = hostedRoom()
    val sip = context.sipController
    callOk<Unit> { sip.callByUserUuid("user2", it) }
    // getMember gives null until the invite is registered, hence the safe call.
    waitUntil { context.getMember("user2")?.isInSIPInviting == true }
    callOk<Unit> { sip.cancelCall("user2", it) }
    waitUntil { context.getMember("user2")?.inviteState == NERoomMemberInviteState.CANCELED }
    // A second cancel gives 1007. Once removeCall has dropped the member, another removeCall gives
    // 1006.
    assertEquals(1007, call<Unit> { sip.cancelCall("user2", it) }.code)
    callOk<Unit> { sip.removeCall("user2", it) }
    waitUntil { context.getMember("user2") == null }
    assertEquals(1006, call<Unit> { sip.removeCall("user2", it) }.code)
  }

  @Test
  fun appCallJoinedByInviteAndRejected() {
    val context = hostedRoom()
    val app = context.appInviteController
    callOk<Unit> { app.callByUserUuids(listOf("user2", "user3"), it) }
    // Both conditions are awaited because the invite list and user3's event may update at
    // different times.
    waitUntil { context.inAppInvitingMembers.size == 2 && "app:user3=CALLING by user1" in heard }
    // isInvite true makes this HTTP join count as accepting the app invite.
    val byInvite = mapOf("userName" to "Two", "role" to "member", "isInvite" to true)
    assertEquals(0, user2.request("POST", "/v1/rooms/${context.roomUuid}/members", byInvite)["code"].asInt)
    waitUntil { "join:user2" in heard }
    // Only user2 is a remote member; user3 is still only invited.
    assertEquals(listOf("user2"), context.remoteMembers.map { it.uuid })

    assertEquals(0, user3.request("POST", "/v1/rooms/${context.roomUuid}/invite/reject")["code"].asInt)
    waitUntil { "app:user3=REJECTED by user3" in heard }
    // Once user3 has rejected, a later join by invite answers 1006.
    assertEquals(1006, user3.request("POST", "/v1/rooms/${context.roomUuid}/members", byInvite)["code"].asInt)
    callOk<Unit> { app.removeCall("user3", it) }
    waitUntil { context.getMember("user3") == null }

    // user4 never joins, yet cancelling its call still reports a CANCELED state with user1 as
    // operator.
    callOk<Unit> { app.callByUserUuid("user4", it) }
    callOk<Unit> { app.cancelCall("user4", it) }
    waitUntil { "app:user4=CANCELED by user1" in heard }
  }

  @Test
  fun rejectInviteThenJoinRoomByInvite() {
    val roomUuid = newRoomUuid()
    // user2 creates a password room and joins it as host.
    user2.request("POST", "/v1/rooms", mapOf("roomUuid" to roomUuid, "templateId" to 1, "password" to "secret"))
    user2.request("POST", "/v1/rooms/$roomUuid/members", mapOf("role" to "host", "password" to "secret"))
    // A lambda, so that each call sends a new invite; the second invite below follows the reject.
    val invite = { user2.request("POST", "/v1/rooms/$roomUuid/invite/app", mapOf("userUuids" to listOf("user1"))) }
    val params = NEJoinRoomParams(roomUuid, "One", "member")
    val service = roomKit.getRoomService()
    assertEquals(0, invite()["code"].asInt)
    callOk<Unit> { service.rejectInvite(roomUuid, it) }
    // After rejectInvite, joining by invite fails with 1006 until a new invite arrives.
    assertEquals(1006, call<NERoomContext> { service.joinRoomByInvite(params, NEJoinRoomOptions(), it) }.code)

    assertEquals(0, invite()["code"].asInt)
    // With a fresh invite the join succeeds, even though the params carry no password.
    val context = callOk { service.joinRoomByInvite(params, NEJoinRoomOptions(), it) }!!
    assertFalse(context.localMember.isInAppInviting)
    assertEquals(listOf("user2"), context.remoteMembers.map { it.uuid })
  }

  @Test
  fun recordListOfARoomThatRecordedTwice() {
    val roomUuid = newRoomUuid()
    val created = user2.request("POST", "/v1/rooms", mapOf("roomUuid" to roomUuid, "templateId" to 1))
    // The roomArchiveId from the create reply is the key that getRoomCloudRecordList takes.
    val archiveId = created.getAsJsonObject("data")["roomArchiveId"].asString
    user2.join(roomUuid, "host")
    val context = callOk<NERoomContext> {
      roomKit.getRoomService().joinRoom(NEJoinRoomParams(roomUuid, "One", "cohost"), NEJoinRoomOptions(), it)
    }!!
    // Two start and stop cycles are expected to produce two records with distinct ids.
    repeat(2) {
      callOk<Unit> { context.startCloudRecord(it) }
      callOk<Unit> { context.stopCloudRecord(it) }
    }
    val records = callOk<List<NERoomRecord>> { roomKit.getRoomService().getRoomCloudRecordList(archiveId, it) }!!
    assertEquals(2, records.map { it.recordId }.distinct().size)
    assertTrue(records.all { it.recordStartTime <= it.recordEndTime })
  }
}
