/*
 * Robolectric tests that drive the logged-in kit against a test server, with a second client,
 * user2, acting through the server's HTTP API. Each test starts with user1 logged in by setUp and
 * ends with tearDown leaving any meeting and logging out, so tests do not share a session. The
 * otherMeeting helper creates a meeting and its room as user2. invite then sends user1 an app
 * invite to that room. The tests run in sequence: invite callbacks, session messages, screen
 * sharing, contacts, feedback, and the global RTC engine listener.
 */
package com.netease.yunxin.kit.meeting

import android.content.Intent
import com.netease.yunxin.kit.meeting.sdk.NEContact
import com.netease.yunxin.kit.meeting.sdk.NEFeedback
import com.netease.yunxin.kit.meeting.sdk.NEGlobalEventListener
import com.netease.yunxin.kit.meeting.sdk.NEJoinMeetingParams
import com.netease.yunxin.kit.meeting.sdk.NEMeetingGetMessageHistoryParams
import com.netease.yunxin.kit.meeting.sdk.NEMeetingInviteStatus
import com.netease.yunxin.kit.meeting.sdk.NEMeetingMessageChannelListener
import com.netease.yunxin.kit.meeting.sdk.NEMeetingRecentSession
import com.netease.yunxin.kit.meeting.sdk.NEMeetingSessionMessage
import com.netease.yunxin.kit.meeting.sdk.NEMeetingSessionTypeEnum
import com.netease.yunxin.kit.meeting.sdk.NEMeetingStatus
import com.netease.yunxin.kit.meeting.sdk.NERtcWrapper
import com.netease.yunxin.kit.meeting.sdk.NEScreenSharingParams
import com.netease.yunxin.kit.meeting.sdk.NEScreenSharingStatus
import com.netease.yunxin.kit.meeting.sdk.NEStartMeetingParams
import com.netease.yunxin.kit.meeting.ui.NEFeedbackActivity
import com.netease.yunxin.kit.meeting.ui.NEMeetingActivity
import com.netease.yunxin.kit.roomkit.OtherClient
import com.netease.yunxin.kit.roomkit.fetchBytes
import com.netease.yunxin.kit.roomkit.waitUntil
import io.flutter.embedding.android.FlutterFragment
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Invites, the message channel, screen sharing, contacts, feedback and the global RTC listeners. */
@RunWith(RobolectricTestRunner::class)
class MeetingInviteMessageTest {
  /**
   * The same user2 client serves every step of a test; otherMeeting can be called more than once
   * per test, and each call makes a new meeting and room.
   */
  private val user2 = OtherClient("user2", "token2")

  @Before
  fun setUp() = loginKit("user1", "token1").let {}

  @After
  fun tearDown() = logoutKit()

  /** user2 starts a meeting through the server's HTTP API and joins its room as host. */
  private fun otherMeeting(): Map<String, String> {
    // The server's "data" object supplies roomUuid, meetingNum and meetingId, and all three go
    // into the returned map.
    val m = user2.request("POST", "/v1/meeting/meetings", mapOf("subject" to "Two's"))["data"].asJsonObject
    val room = m["roomUuid"].asString
    user2.request("POST", "/v1/rooms", mapOf("roomUuid" to room, "roomName" to "Two's"))
    // user2 must be in the room as host before an invite from that room is sent.
    user2.join(room, "host")
    return mapOf("room" to room, "num" to m["meetingNum"].asString, "id" to m["meetingId"].asString)
  }

  /**
   * Asserts a code of 0, so a refused invite fails the test at once instead of leaving a later
   * waitUntil to time out.
   */
  private fun invite(room: String) =
    assertEquals(0, user2.request("POST", "/v1/rooms/$room/invite/app", mapOf("userUuids" to listOf("user1")))["code"].asInt)

  @Test
  fun inviteHeardAcceptedAndRejected() {
    val heard = mutableListOf<String>()
    // Each callback is flattened to one string; when info is null, the number and inviter both
    // print as "null".
    kit.meetingInviteService.addMeetingInviteStatusListener { status, meetingId, info ->
      heard += "$status $meetingId ${info?.meetingNum} ${info?.inviterName}"
    }
    val first = otherMeeting()
    invite(first["room"]!!)
    waitUntil { heard.isNotEmpty() }
    // The first invite arrives as the calling status, carrying the meeting id, the meeting number
    // and user2 as inviter name.
    assertEquals("${NEMeetingInviteStatus.MEETING_INVITE__STATUS_CALLING} ${first["id"]} ${first["num"]} user2", heard[0])
    kitOk<Void> {
      kit.meetingInviteService.acceptInvite(app, NEJoinMeetingParams().apply { meetingNum = first["num"]; displayName = "One" }, null, it)
    }
    waitUntil { kit.meetingService.meetingStatus == NEMeetingStatus.MEETING_STATUS_INMEETING }
    // Accepting an invite opens NEMeetingActivity; nextStartedActivity takes the first queued
    // start off the application shadow.
    assertEquals(NEMeetingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    // Leaves before the second invite, so the kit is back out of a meeting when that invite
    // arrives.
    kitOk<Void> { kit.meetingService.leaveCurrentMeeting(false, it) }

    val second = otherMeeting()
    // user2 logs into IM ahead of the awaitEvent call below.
    user2.imLogin()
    invite(second["room"]!!)
    // heard.size == 2 means the second calling entry has arrived; the rejection itself lands later
    // as index 2.
    waitUntil { heard.size == 2 }
    kitOk<Void> { kit.meetingInviteService.rejectInvite(second["id"]!!.toLong(), it) }
    // Waits until user2 sees the member event whose subState matches, which gives the rejection
    // time to reach the listener before heard[2] is read.
    user2.awaitEvent(82) { it["member"].asJsonObject["subState"].asInt == 3 }
    // With a null info, the entry reads "REJECTED-status id null null", and substringBefore("
    // null") cuts it to "status id".
    assertEquals("${NEMeetingInviteStatus.MEETING_INVITE_STATUS_REJECTED} ${second["id"]}", heard[2].substringBefore(" null"))
    // Rejecting the same invite a second time reports -1.
    assertEquals(-1, kitCall<Void> { kit.meetingInviteService.rejectInvite(second["id"]!!.toLong(), it) }.code)
  }

  @Test
  fun sessionMessagesReceivedReadClearedAndDeleted() {
    val service = kit.meetingMessageChannelService
    val received = mutableListOf<String>()
    // Records messages, recent-session changes and all-deleted events in arrival order;
    // single-message deletion is ignored.
    service.addMeetingMessageChannelListener(object : NEMeetingMessageChannelListener {
      override fun onSessionMessageReceived(message: NEMeetingSessionMessage?) { received += "${message?.sessionId}:${message?.data}" }
      override fun onSessionMessageRecentChanged(messages: List<NEMeetingRecentSession>?) { received += "recent ${messages?.single()?.unreadCount}" }
      override fun onSessionMessageDeleted(message: NEMeetingSessionMessage?) {}
      override fun onSessionMessageAllDeleted(sessionId: String?, sessionType: NEMeetingSessionTypeEnum?) { received += "all $sessionId $sessionType" }
    })
    // listeners that remove themselves when called: each is still called once
    val once = mutableListOf<String>()
    repeat(2) { n ->
      service.addMeetingMessageChannelListener(object : NEMeetingMessageChannelListener {
        override fun onSessionMessageReceived(message: NEMeetingSessionMessage?) {
          once += "$n"
          service.removeMeetingMessageChannelListener(this)
        }
        override fun onSessionMessageRecentChanged(messages: List<NEMeetingRecentSession>?) {}
        override fun onSessionMessageDeleted(message: NEMeetingSessionMessage?) {}
        override fun onSessionMessageAllDeleted(sessionId: String?, sessionType: NEMeetingSessionTypeEnum?) {}
      })
    }
    user2.request("POST", "/v1/im/custom", mapOf("userUuid" to "user1", "commandId" to 7, "data" to "hello"))
    // One custom message should produce exactly two entries in received (the message, then the
    // recent change) and one call on each self-removing listener.
    waitUntil { received.size == 2 && once.size == 2 }
    // The recent-session entry reports an unread count of 1 for the single message.
    assertEquals(listOf("user2:hello", "recent 1"), received)
    assertEquals(listOf("hello"), kitOk { service.queryUnreadMessageList("user2", it) }!!.map { it.data })
    // The window from 0 to Long.MAX_VALUE covers any timestamp, so the query returns whatever the
    // session holds, capped by the 10 argument.
    val history = NEMeetingGetMessageHistoryParams("user2", 0L, Long.MAX_VALUE, 10, null)
    assertEquals(listOf("hello"), kitOk { service.getSessionMessagesHistory(history, it) }!!.map { it.data })
    kitOk<Void> { service.clearUnreadCount("user2", it) }
    // Clearing the unread count empties the unread list, while the history query still finds the
    // message until the delete below.
    assertEquals(0, kitOk { service.queryUnreadMessageList("user2", it) }!!.size)
    kitOk<Void> { service.deleteAllSessionMessage("user2", it) }
    waitUntil { received.size == 3 }
    // The all-deleted callback names the session user2, and its type prints as P2P.
    assertEquals("all user2 P2P", received[2])
    assertEquals(0, kitOk { service.getSessionMessagesHistory(history, it) }!!.size)
  }

  @Test
  fun screenShareStartedAndStopped() {
    val statuses = mutableListOf<NEScreenSharingStatus>()
    // Records every status in order, so the final assertion also catches repeated or extra states.
    kit.screenSharingService.addScreenSharingStatusListener { statuses += it.status }
    val meeting = otherMeeting()
    // The sharing code is the meeting number of the meeting user2 is hosting.
    val params = NEScreenSharingParams().apply { sharingCode = meeting["num"]; displayName = "Screen" }
    kitOk<Void> { kit.screenSharingService.startScreenShare(app, Intent(), params, null, it) }
    waitUntil { NEScreenSharingStatus.SCREEN_SHARING_STATUS_STARTED in statuses }
    kitOk<Void> { kit.screenSharingService.stopScreenShare(it) }
    waitUntil { NEScreenSharingStatus.SCREEN_SHARING_STATUS_ENDED in statuses }
    // Exactly three statuses are expected, in this order, with no repeats.
    assertEquals(
      listOf(NEScreenSharingStatus.SCREEN_SHARING_STATUS_WAITING, NEScreenSharingStatus.SCREEN_SHARING_STATUS_STARTED,
        NEScreenSharingStatus.SCREEN_SHARING_STATUS_ENDED), statuses)
  }

  @Test
  fun contactsSearchedAndGotByIds() {
    val service = kit.contactsService
    // Maps a contact list to its user ids, failing on a null list.
    val names = { list: List<NEContact>? -> list!!.map { it.userUuid } }
    assertEquals(listOf("user3", "user4"), names(kitOk { service.searchContactListByName("user", 2, 2, it) }))
    assertEquals(listOf("user2"), names(kitOk { service.searchContactListByPhoneNumber("00002", 10, 1, it) }))
    // Ids are split into foundList and notFoundList; "nobody" lands in the second.
    val info = kitOk { service.getContactsInfo(listOf("user2", "nobody"), it) }!!
    assertEquals(listOf("user2"), names(info.foundList))
    assertEquals(listOf("nobody"), info.notFoundList)
  }

  @Test
  fun feedbackSentAndPageOpened() {
    // The three bytes written here must come back unchanged from the server after upload.
    val image = File.createTempFile("shot", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    kitOk<Void> { kit.feedbackService.feedback(NEFeedback("audio", "no sound", 1L, listOf(image.path), false), it) }
    // A fresh client logged in as user1 reads the stored feedback, and last() takes the newest
    // entry.
    val stored = OtherClient("user1", "token1").request("GET", "/v1/meeting/feedback")["data"].asJsonArray.last().asJsonObject
    assertEquals("no sound", stored["description"].asString)
    assertArrayEquals(byteArrayOf(1, 2, 3), fetchBytes(stored["imageList"].asJsonArray[0].asString))
    kitOk<Void> { kit.feedbackService.loadFeedbackView(app, null, it) }
    val page = shadowOf(app).nextStartedActivity
    assertEquals(NEFeedbackActivity::class.java.name, page.component!!.className)
    // Building the activity from the started intent shows that the page hosts a FlutterFragment
    // under the tag "meeting_flutter_fragment".
    val activity = Robolectric.buildActivity(NEFeedbackActivity::class.java, page).setup().get()
    assertTrue(activity.supportFragmentManager.findFragmentByTag("meeting_flutter_fragment") is FlutterFragment)
  }

  @Test
  fun globalListenerHearsEngineAroundMeeting() {
    // A concurrent list, because the engine callbacks and the waitUntil loop may run on different
    // threads.
    val heard = java.util.concurrent.CopyOnWriteArrayList<String>()
    val listener = object : NEGlobalEventListener {
      override fun beforeRtcEngineInitialize(roomId: String?, rtcWrapper: NERtcWrapper?) { heard += "before" }
      override fun afterRtcEngineInitialize(roomId: String?, rtcWrapper: NERtcWrapper?) { heard += "after ${rtcWrapper?.rtcEngine != null}" }
      override fun beforeRtcEngineRelease(roomId: String?, rtcWrapper: NERtcWrapper?) { heard += "release" }
    }
    kit.addGlobalEventListener(listener)
    try {
      kitOk<Void> { kit.meetingService.startMeeting(app, NEStartMeetingParams().apply { displayName = "One" }, null, it) }
      // Two entries means both "before" and "after" arrived, so the engine is up before leaving.
      waitUntil { heard.size >= 2 }
      kitOk<Void> { kit.meetingService.leaveCurrentMeeting(true, it) }
      waitUntil { "release" in heard }
      // The release callback comes only once, after both initialize callbacks, and the wrapper's
      // engine was already set when afterRtcEngineInitialize ran.
      assertEquals(listOf("before", "after true", "release"), heard)
    } finally {
      // The kit is a process-wide instance, so removing the listener keeps it out of later tests.
      kit.removeGlobalEventListener(listener)
    }
  }
}
