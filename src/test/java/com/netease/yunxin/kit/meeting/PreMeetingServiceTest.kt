/*
 * Pre-meeting service tests: scheduling, editing, lookups and cancelling; history, cloud records,
 * transcription, chat and favourites of a finished meeting; local history; web app pages; and
 * invite text. schedule creates a meeting one minute ahead with password "4321" and user2 as a
 * member. Later calls fetch and check that meeting. tearDown detaches the listener, which records
 * each meeting item the service reports, and then logs out.
 */
package com.netease.yunxin.kit.meeting

import com.netease.yunxin.kit.meeting.sdk.NEMeetingItem
import com.netease.yunxin.kit.meeting.sdk.NEMeetingItemStatus
import com.netease.yunxin.kit.meeting.sdk.NEPreMeetingListener
import com.netease.yunxin.kit.meeting.sdk.NEScheduledMember
import com.netease.yunxin.kit.meeting.sdk.NEStartMeetingOptions
import com.netease.yunxin.kit.meeting.sdk.NEStartMeetingParams
import com.netease.yunxin.kit.meeting.sdk.chat.NEChatroomHistoryMessageSearchOption
import com.netease.yunxin.kit.meeting.sdk.chat.NEMeetingChatFileMessage
import com.netease.yunxin.kit.meeting.sdk.chat.NEMeetingChatTextMessage
import com.netease.yunxin.kit.meeting.sdk.history.NEMeetingWebAppIconItem
import com.netease.yunxin.kit.meeting.sdk.history.NEMeetingWebAppItem
import com.netease.yunxin.kit.meeting.sdk.history.NEMeetingWebAppItemType
import com.netease.yunxin.kit.meeting.ui.NEWebAppActivity
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.callOk
import com.netease.yunxin.kit.roomkit.roomKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreMeetingServiceTest {
  /**
   * A getter that initializes the kit if needed before returning its pre-meeting service.
   */
  private val pre get() = initializedKit().preMeetingService
  private val heard = mutableListOf<NEMeetingItem>()
  private val listener = NEPreMeetingListener { heard += it }

  @After
  fun tearDown() {
    pre.removeListener(listener)
    logoutKit()
  }

  private fun schedule(subject: String): NEMeetingItem {
    val now = System.currentTimeMillis()
    // The start is 60,000 ms (one minute) from now and the end 3,600,000 ms (one hour) from now.
    val item = pre.createScheduleMeetingItem().setSubject(subject).setStartTime(now + 60_000)
      .setEndTime(now + 3_600_000).setPassword("4321")
    item.setScheduledMemberList(listOf(NEScheduledMember("user2", "member")))
    return kitOk<NEMeetingItem> { pre.scheduleMeeting(item, it) }!!
  }

  @Test
  fun scheduleEditGetListCancelAndMissingId() {
    loginKit("user1", "token1")
    pre.addListener(listener)
    val item = schedule("Plan")
    assertEquals(NEMeetingItemStatus.init, item.status)
    // The item is edited in place through setSubject, so item itself now also carries "Plan B".
    val edited = kitOk<NEMeetingItem> { pre.editMeeting(item.setSubject("Plan B"), false, it) }!!
    assertEquals("Plan B", edited.subject)
    // The invite code is the last path segment of the invite URL.
    val code = item.inviteUrl.substringAfterLast('/')
    // Lookup by id, by number and by invite code must all give the same meeting with the edited
    // subject.
    for (got in listOf(
      kitOk<NEMeetingItem> { pre.getMeetingItemById(item.meetingId, it) },
      kitOk<NEMeetingItem> { pre.getMeetingItemByNum(item.meetingNum, it) },
      kitOk<NEMeetingItem> { pre.getMeetingItemByInviteCode(code, it) },
    )) assertEquals(item.meetingId to "Plan B", got!!.meetingId to got.subject)
    assertEquals(listOf("user2"), kitOk<List<NEScheduledMember>> { pre.getScheduledMeetingMemberList(item.meetingId.toString(), it) }!!.map { it.userUuid })
    assertTrue(kitOk<List<NEMeetingItem>> { pre.getMeetingList(listOf(NEMeetingItemStatus.init), it) }!!.any { it.meetingId == item.meetingId })
    kitOk<Void> { pre.cancelMeeting(item.meetingId, false, it) }
    // The listener hears the schedule, the edit and the cancel, so three items are expected.
    com.netease.yunxin.kit.roomkit.waitUntil { heard.size == 3 }
    assertEquals(listOf(NEMeetingItemStatus.init, NEMeetingItemStatus.init, NEMeetingItemStatus.cancel), heard.map { it.status })
    assertTrue(kitOk<List<NEMeetingItem>> { pre.getMeetingList(listOf(NEMeetingItemStatus.init), it) }!!.none { it.meetingId == item.meetingId })
    // An id that does not exist is refused with 1006.
    assertEquals(1006, kitCall<NEMeetingItem> { pre.getMeetingItemById(123456789L, it) }.code)
  }

  @Test
  fun scheduledMeetingStartedThenHistoryRecordsChatFavouritesLocalHistoryAndWebApp() {
    loginKit("user1", "token1")
    val item = schedule("Weekly")
    kitOk<Void> {
      // A scheduled meeting is started by its number, with the cloud recording UI shown.
      kit.meetingService.startMeeting(app, NEStartMeetingParams().apply { meetingNum = item.meetingNum },
        NEStartMeetingOptions().apply { showCloudRecordingUI = true }, it)
    }
    assertEquals(NEMeetingItemStatus.started, kitOk<List<NEMeetingItem>> { pre.getMeetingList(listOf(NEMeetingItemStatus.started), it) }!!.single { it.meetingId == item.meetingId }.status)
    // The room's context is named "meeting-" followed by the meeting id.
    val room = roomKit.getRoomService().getRoomContext("meeting-${item.meetingId}")!!
    // The chatroom is joined before the text and file messages below are sent.
    callOk<Unit> { room.chatController.joinChatroom(NEChatroomType.COMMON, it) }
    callOk<com.netease.yunxin.kit.roomkit.api.NERoomChatMessage> { room.chatController.sendBroadcastTextMessage("hello", NEChatroomType.COMMON, it) }
    // "agenda" is 6 bytes, which is the file size checked later as 6L.
    val notes = java.io.File(app.cacheDir, "notes.txt").apply { writeText("agenda") }
    callOk<com.netease.yunxin.kit.roomkit.api.NERoomChatMessage> { room.chatController.sendFileMessage("m-notes", notes.path, emptyList(), NEChatroomType.COMMON, it) }
    // One start and stop gives the single cloud record counted below.
    callOk<Unit> { room.startCloudRecord(it) }
    callOk<Unit> { room.stopCloudRecord(it) }
    kitOk<Void> { kit.meetingService.leaveCurrentMeeting(true, it) }

    val history = kitOk<List<com.netease.yunxin.kit.meeting.sdk.history.NERemoteHistoryMeeting>> { pre.getHistoryMeetingList(0, 10, it) }!!
    // history[0] is the meeting just held.
    assertEquals(item.meetingId, history[0].meetingId)
    assertTrue(history[0].roomEndTime >= history[0].roomStartTime)
    assertTrue(kitOk<com.netease.yunxin.kit.meeting.sdk.history.NERemoteHistoryMeetingDetail> { pre.getHistoryMeetingDetail(item.meetingId, it) }!!.chatroomInfo.chatroomId > 0)
    assertEquals(1, kitOk<List<com.netease.yunxin.kit.meeting.sdk.NEMeetingRecord>> { pre.getMeetingCloudRecordList(item.meetingId, it) }!!.size)
    val transcription = kitOk<List<com.netease.yunxin.kit.meeting.sdk.transcription.NEMeetingTranscriptionInfo>> { pre.getHistoryMeetingTranscriptionInfo(item.meetingId, it) }!!.single()
    // The transcription file URL points at the local test server.
    assertTrue(kitOk<String> { pre.getHistoryMeetingTranscriptionFileUrl(item.meetingId, transcription.txtNosFileKeys[0], it) }!!.startsWith("http://127.0.0.1"))
    val chat = kitOk<List<com.netease.yunxin.kit.meeting.sdk.chat.NEMeetingChatMessage>> {
      pre.fetchChatroomHistoryMessageList(item.meetingId, NEChatroomHistoryMessageSearchOption(0, 10), it)
    }!!
    val file = chat.filterIsInstance<NEMeetingChatFileMessage>().single()
    // The chat history holds exactly one text message, "hello", and one file message named
    // notes.txt of 6 bytes.
    assertEquals(listOf("hello", "notes.txt", 6L), listOf(chat.filterIsInstance<NEMeetingChatTextMessage>().single().text, file.displayName, file.size))
    // Downloading the file URL returns the text written above.
    assertEquals("agenda", java.net.URL(file.url).readText())

    val favoriteId = kitOk<Long> { pre.addFavoriteMeeting(item.meetingId, it) }
    // The favourite list holds exactly the entry just added, matched by its favourite id.
    assertEquals(listOf(favoriteId), kitOk<List<com.netease.yunxin.kit.meeting.sdk.history.NERemoteHistoryMeeting>> { pre.getFavoriteMeetingList(0, 10, it) }!!.map { it.favoriteId })
    kitOk<Void> { pre.removeFavoriteMeeting(item.meetingId, it) }
    assertEquals(0, kitOk<List<com.netease.yunxin.kit.meeting.sdk.history.NERemoteHistoryMeeting>> { pre.getFavoriteMeetingList(0, 10, it) }!!.size)

    // Index 0 of the local history is the meeting started above.
    assertEquals(item.meetingNum, kitOk<List<com.netease.yunxin.kit.meeting.sdk.NELocalHistoryMeeting>> { pre.getLocalHistoryMeetingList(it) }!![0].meetingNum)
    kitOk<Void> { pre.clearLocalHistoryMeetingList(it) }
    assertEquals(0, kitOk<List<com.netease.yunxin.kit.meeting.sdk.NELocalHistoryMeeting>> { pre.getLocalHistoryMeetingList(it) }!!.size)

    val webApp = NEMeetingWebAppItem().apply {
      pluginId = "p1"; name = "Vote"; homeUrl = "https://example.com/vote"; type = NEMeetingWebAppItemType.OFFICIAL
      // An empty icon map is enough for the page to load.
      icon = NEMeetingWebAppIconItem().apply { mobileIcon = mapOf() }
    }
    // Clears earlier queued starts, such as the meeting page, so nextStartedActivity below is the
    // web app page.
    shadowOf(app).clearNextStartedActivities()
    kitOk<Void> { pre.loadWebAppView(app, item.meetingId, webApp, null, it) }
    val page = shadowOf(app).nextStartedActivity
    assertEquals(NEWebAppActivity::class.java.name, page.component!!.className)
    val activity = Robolectric.buildActivity(NEWebAppActivity::class.java, page).setup().get()
    assertTrue(activity.supportFragmentManager.findFragmentByTag("meeting_flutter_fragment") is io.flutter.embedding.android.FlutterFragment)
  }

  @Test
  fun inviteText() {
    loginKit("user1", "token1")
    val item = schedule("Sync")
    val text = kitOk<String> { pre.getInviteInfo(item, it) }!!
    // The invite text must include the host's nickname, the subject, the number, the password and
    // the URL; the text itself is the assertion message.
    for (part in listOf("User 1", "Sync", item.meetingNum, "4321", item.inviteUrl)) assertTrue(text, text.contains(part))
  }
}
