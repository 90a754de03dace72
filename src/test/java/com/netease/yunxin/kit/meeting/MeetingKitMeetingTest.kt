/*
 * Meeting-service tests against the test server: start and host, join by number with a password,
 * anonymous join, and injected menu items. setUp initializes the kit and registers a status
 * listener that records every NEMeetingStatus into statuses. tearDown removes that listener and
 * leaves or logs out. Other users act as OtherClient over HTTP, and Main.clickMenuItem clicks
 * injected menu items on the Dart side.
 */
package com.netease.yunxin.kit.meeting

import com.netease.yunxin.kit.meeting.sdk.NEJoinMeetingOptions
import com.netease.yunxin.kit.meeting.sdk.NEJoinMeetingParams
import com.netease.yunxin.kit.meeting.sdk.NEMeetingInfo
import com.netease.yunxin.kit.meeting.sdk.NEMeetingStatus
import com.netease.yunxin.kit.meeting.sdk.NEMeetingStatusListener
import com.netease.yunxin.kit.meeting.sdk.NEStartMeetingOptions
import com.netease.yunxin.kit.meeting.sdk.NEStartMeetingParams
import com.netease.yunxin.kit.meeting.sdk.menu.NECheckableMenuItem
import com.netease.yunxin.kit.meeting.sdk.menu.NEMenuItemInfo
import com.netease.yunxin.kit.meeting.sdk.menu.NEMenuVisibility
import com.netease.yunxin.kit.meeting.sdk.menu.NEStatefulMenuClickInfo
import com.netease.yunxin.kit.meeting.ui.NEMeetingActivity
import com.netease.yunxin.kit.roomkit.OtherClient
import com.netease.yunxin.kit.roomkit.code
import com.netease.yunxin.kit.roomkit.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.dart.Main

@RunWith(RobolectricTestRunner::class)
class MeetingKitMeetingTest {
  private val statuses = mutableListOf<NEMeetingStatus>()
  private val statusListener = NEMeetingStatusListener { statuses += it.status }
  /**
   * A getter, so each use reads the meeting service from the current kit instance.
   */
  private val meetings get() = kit.meetingService

  @Before
  fun setUp() {
    initializedKit().meetingService.addMeetingStatusListener(statusListener)
  }

  @After
  fun tearDown() {
    meetings.removeMeetingStatusListener(statusListener)
    logoutKit()
  }

  /**
   * Starts a meeting with subject "Review" and the given password, then returns the current
   * meeting info the kit reports.
   */
  private fun start(password: String? = null, options: NEStartMeetingOptions = NEStartMeetingOptions()): NEMeetingInfo {
    kitOk<Void> {
      meetings.startMeeting(app, NEStartMeetingParams().apply { subject = "Review"; this.password = password }, options, it)
    }
    return kitOk<NEMeetingInfo> { meetings.getCurrentMeetingInfo(it) }!!
  }

  @Test
  fun startSecondMemberMinimizeReturnAndEnd() {
    loginKit("user1", "token1")
    val info = start("1234")
    // Starting passes through connecting to in-meeting, with no other recorded status.
    assertEquals(listOf(NEMeetingStatus.MEETING_STATUS_CONNECTING, NEMeetingStatus.MEETING_STATUS_INMEETING), statuses)
    assertEquals(NEMeetingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    val user2 = OtherClient("user2", "token2")
    // A lookup with the wrong password is refused with 1008.
    assertEquals(1008, user2.request("GET", "/v1/meeting/meetings/${info.meetingNum}?password=bad").code)
    val room = user2.request("GET", "/v1/meeting/meetings/${info.meetingNum}?password=1234")["data"].asJsonObject["roomUuid"].asString
    user2.imLogin()
    // user2 joins the room as a plain member with the meeting password.
    assertEquals(0, user2.request("POST", "/v1/rooms/$room/members", mapOf("userName" to "Second", "role" to "member", "password" to "1234")).code)
    // Polls the kit's view of the meeting until user2 shows up as the second member.
    waitUntil { kitOk<NEMeetingInfo> { meetings.getCurrentMeetingInfo(it) }!!.userList.size == 2 }
    val both = kitOk<NEMeetingInfo> { meetings.getCurrentMeetingInfo(it) }!!
    assertEquals(listOf("user1", "user2"), both.userList.map { it.userId })
    assertTrue(both.isHost)
    kitOk<Void> { meetings.minimizeCurrentMeeting(it) }
    assertEquals(NEMeetingStatus.MEETING_STATUS_INMEETING_MINIMIZED, meetings.meetingStatus)
    kitOk<Void> { meetings.fullscreenCurrentMeeting(it) }
    assertEquals(NEMeetingStatus.MEETING_STATUS_INMEETING, meetings.meetingStatus)
    // returnToMeeting reports true while a meeting is running.
    assertTrue(meetings.returnToMeeting(app))
    kitOk<Void> { meetings.leaveCurrentMeeting(true, it) }
    assertEquals(NEMeetingStatus.MEETING_STATUS_IDLE, meetings.meetingStatus)
    // Waits for user2 to receive the event with this number before the meeting is looked up again.
    user2.awaitEvent(51)
    // After the host leaves with true, the lookup answers 1006, the same code
    // PreMeetingServiceTest gets for an id that does not exist.
    assertEquals(1006, user2.request("GET", "/v1/meeting/meetings/${info.meetingNum}?password=1234").code)
  }

  @Test
  fun joinByNumberAnonymousJoinAndTheHostEnding() {
    // user2 creates the meeting, room and host membership, all with password "99", before the kit
    // logs in.
    val host = OtherClient("user2", "token2")
    val meeting = host.request("POST", "/v1/meeting/meetings", mapOf("password" to "99"))["data"].asJsonObject
    val room = meeting["roomUuid"].asString
    host.request("POST", "/v1/rooms", mapOf("roomUuid" to room, "password" to "99"))
    host.request("POST", "/v1/rooms/$room/members", mapOf("role" to "host", "password" to "99"))
    host.imLogin()
    // Returns the reply instead of asserting, so the wrong-password case can be checked.
    fun join(password: String) = kitCall<Void> {
      meetings.joinMeeting(app, NEJoinMeetingParams().apply { meetingNum = meeting["meetingNum"].asString; this.password = password; displayName = "Joiner" }, NEJoinMeetingOptions(), it)
    }
    loginKit("user1", "token1")
    // Password "98" is refused with 1008, and the status stays idle, so a failed join leaves no
    // meeting behind.
    assertEquals(1008, join("98").code)
    assertEquals(NEMeetingStatus.MEETING_STATUS_IDLE, meetings.meetingStatus)
    assertEquals(0, join("99").code)
    val info = kitOk<NEMeetingInfo> { meetings.getCurrentMeetingInfo(it) }!!
    assertEquals("user2", info.hostUserId)
    assertFalse(info.isHost)
    kitOk<Void> { meetings.leaveCurrentMeeting(true, it) }
    // The host waits for event 33 after the kit leaves, before the kit logs out and rejoins
    // anonymously.
    host.awaitEvent(33)
    kitOk<Void> { kit.accountService.logout(it) }
    kitOk<Void> {
      meetings.anonymousJoinMeeting(app, NEJoinMeetingParams().apply { meetingNum = meeting["meetingNum"].asString; password = "99" }, NEJoinMeetingOptions(), it)
    }
    // The anonymous member's user id starts with "anonymous-".
    assertTrue(kitOk<NEMeetingInfo> { meetings.getCurrentMeetingInfo(it) }!!.userList.any { it.userId.startsWith("anonymous-") })
    // Deleting the room on the server ends the meeting for the kit, which returns to idle.
    host.request("DELETE", "/v1/rooms/$room")
    waitUntil { meetings.meetingStatus == NEMeetingStatus.MEETING_STATUS_IDLE }
  }

  @Test
  fun injectedMenuItemClickedAndUpdated() {
    val clicks = mutableListOf<Boolean>()
    meetings.setOnInjectedMenuItemClickListener { _, click, _, controller ->
      clicks += (click as NEStatefulMenuClickInfo).isChecked
      // Accepting the transition lets the item's checked state change, so the next click reports
      // the opposite value.
      controller.didStateTransition(true, null)
    }
    // Id 200 is the same in every item, so updateInjectedMenuItem replaces the injected one.
    fun item(checked: Boolean) = NECheckableMenuItem(200, NEMenuVisibility.VISIBLE_ALWAYS, NEMenuItemInfo("Off", 0), NEMenuItemInfo("On", 0), checked)
    loginKit("user1", "token1")
    start(options = NEStartMeetingOptions().apply { fullMoreMenuItems = listOf(item(false)) })
    // clickMenuItem returns true once an item with id 200 is present on the Dart side.
    assertTrue(Main.clickMenuItem(200))
    waitUntil { clicks.size == 1 }
    assertTrue(Main.clickMenuItem(200))
    waitUntil { clicks.size == 2 }
    kitOk<Void> { meetings.updateInjectedMenuItem(item(true), it) }
    assertTrue(Main.clickMenuItem(200))
    waitUntil { clicks.size == 3 }
    // Trace: the item starts unchecked, so the first click reports true and the second reports
    // false; after the update sets it checked, the third click reports false.
    assertEquals(listOf(true, false, false), clicks)
    // Updating id 201, which was never injected, fails with -5.
    assertEquals(-5, kitCall<Void> { meetings.updateInjectedMenuItem(NECheckableMenuItem(201, NEMenuVisibility.VISIBLE_ALWAYS, NEMenuItemInfo("Off", 0), NEMenuItemInfo("On", 0)), it) }.code)
  }
}
