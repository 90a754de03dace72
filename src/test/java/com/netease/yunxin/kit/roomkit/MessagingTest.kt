/*
 * Tests the message channel and file upload services of roomKit against a test server under
 * Robolectric. Each test logs in as user1 and registers one listener that writes every callback as
 * a string into heard, so assertions compare exact event sequences in arrival order. Other users
 * act through OtherClient requests, while local calls are wrapped in callOk or call around the
 * service callbacks. setUp logs in before adding the listener, and tearDown removes it before
 * logging out.
 */
package com.netease.yunxin.kit.roomkit

import com.netease.yunxin.kit.roomkit.api.model.NEMessageSearchOrder
import com.netease.yunxin.kit.roomkit.api.model.NERoomGetSessionMessagesHistoryParam
import com.netease.yunxin.kit.roomkit.api.model.NERoomSessionTypeEnum
import com.netease.yunxin.kit.roomkit.api.model.NERoomSessionTypeEnum.P2P
import com.netease.yunxin.kit.roomkit.api.service.NEFileTransferListener
import com.netease.yunxin.kit.roomkit.api.service.NEInjectedAuthorization
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelListener
import com.netease.yunxin.kit.roomkit.api.service.NERoomCustomMessage
import com.netease.yunxin.kit.roomkit.api.service.NERoomRecentSession
import com.netease.yunxin.kit.roomkit.api.service.NERoomSessionMessage
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Custom messages and their sessions, and file uploads. */
@RunWith(RobolectricTestRunner::class)
class MessagingTest {
  /**
   * Shared by the listener and the assertions: one string per callback, kept in arrival order.
   */
  private val heard = mutableListOf<String>()
  private val listener = object : NEMessageChannelListener {
    override fun onCustomMessageReceived(message: NERoomCustomMessage) {
      // When the sender omits roomUuid the text ends in "in null", as the second message of the
      // first test expects.
      heard += "custom:${message.senderUuid} ${message.commandId} ${message.data} in ${message.roomUuid}"
    }

    override fun onSessionMessageReceived(message: NERoomSessionMessage?) {
      heard += "session:${message?.sessionId} ${message?.data}"
    }

    override fun onSessionMessageRecentChanged(messages: List<NERoomRecentSession>?) {
      // Lists each session as its id and unread count; a null list gives the text "recent:null".
      heard += "recent:" + messages?.joinToString { "${it.sessionId} unread ${it.unreadCount}" }
    }

    override fun onSessionMessageDeleted(message: NERoomSessionMessage?) {
      heard += "deleted:${message?.data}"
    }

    override fun onSessionMessageAllDeleted(sessionId: String, sessionType: NERoomSessionTypeEnum) {
      heard += "allDeleted:$sessionId"
    }
  }
  /**
   * A getter rather than a stored field, so each use asks roomKit for the service again.
   */
  private val service get() = roomKit.getMessageChannelService()

  @Before
  fun setUp() {
    initializeAndLogin()
    service.addMessageChannelListener(listener)
  }

  @After
  fun tearDown() {
    service.removeMessageChannelListener(listener)
    logoutIfLoggedIn()
  }

  /**
   * Returns only the data payloads of user2's unread P2P messages; the !! throws if the callback
   * hands back null.
   */
  private fun unread() =
    callOk<List<NERoomSessionMessage>> { service.queryUnreadMessageList("user2", P2P, it) }!!.map { it.data }

  /**
   * Returns the data of up to 10 messages of the P2P session with user2, in FORWARD order.
   */
  private fun history() = callOk<List<NERoomSessionMessage>> {
    service.getSessionMessagesHistory(
      NERoomGetSessionMessagesHistoryParam("user2", P2P, null, null, 10, NEMessageSearchOrder.FORWARD), it
    )
  }!!.map { it.data }

  @Test
  fun customMessageReachesTheListenerAndStaysInItsSession() {
    val user2 = OtherClient("user2", "token2")
    // The first payload carries room-x as its room and command 7; the second omits the room and
    // uses command 8.
    val custom = mapOf("roomUuid" to "room-x", "userUuid" to "user1", "commandId" to 7, "data" to "a")
    user2.request("POST", "/v1/im/custom", custom)
    user2.request("POST", "/v1/im/custom", mapOf("userUuid" to "user1", "commandId" to 8, "data" to "b"))
    // Each incoming custom message raises three callbacks: custom, session and recent. Two
    // messages therefore give six entries, and the unread count climbs from 1 to 2.
    waitUntil { heard.size == 6 }
    assertEquals(
      listOf("custom:user2 7 a in room-x", "session:user2 a", "recent:user2 unread 1",
        "custom:user2 8 b in null", "session:user2 b", "recent:user2 unread 2"),
      heard
    )
    assertEquals(listOf("a", "b"), unread())
    // The first unread entry is message "a", in the order unread() reports.
    val first = callOk<List<NERoomSessionMessage>> { service.queryUnreadMessageList("user2", P2P, it) }!![0]
    callOk<Unit> { service.deleteSessionMessage("user2", P2P, listOf(first.messageId), it) }
    assertEquals(listOf("b"), unread())
    // Clearing the unread count empties the unread list, but the next check shows that message "b"
    // is still in the history.
    callOk<Unit> { service.clearUnreadCount("user2", P2P, it) }
    assertEquals(emptyList<String>(), unread())
    assertEquals(listOf("b"), history())
    callOk<Unit> { service.deleteAllSessionMessage("user2", P2P, it) }
    assertEquals(emptyList<String>(), history())
    // drop(6) skips the six receive events, so only the two deletion callbacks should remain.
    assertEquals(listOf("deleted:a", "allDeleted:user2"), heard.drop(6))
  }

  @Test
  fun customMessageIsSentAsTheUserOrAsAnInjectedOne() {
    // user3 logs into IM before the sends so that its received queue can collect them.
    val user3 = OtherClient("user3", "token3").apply { imLogin() }
    // With null authorization the message goes out as the logged-in user1, as the expected "user1
    // 5 hello" shows.
    callOk<Unit> { service.sendCustomMessage(null, "user3", 5, "hello", null, it) }
    // Sending with user4's credentials makes the second message arrive from user4, not from user1.
    val injected = NEInjectedAuthorization(APP_KEY, "user4", "token4")
    callOk<Unit> { service.sendCustomMessage("room-y", "user3", 6, "hi", injected, it) }
    val received = user3.received("customMessage").map {
      "${it["senderUuid"].asString} ${it["cmd"].asInt} ${it["data"].asString}"
    }
    assertEquals(listOf("user1 5 hello", "user4 6 hi"), received)
  }

  @Test
  fun uploadGivesUrlThatServesTheSameBytes() {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, "notes.bin")
    // Writes 20,000 bytes so the upload has a known length to check progress and the downloaded
    // content against.
    file.writeBytes(ByteArray(20_000) { (it * 7).toByte() })
    val progress = mutableListOf<Long>()
    val transfer = object : NEFileTransferListener {
      override fun onFileTransferProgress(key: String, transferred: Long, total: Long) {
        // Counts only progress for this file's path with the full file length as total, and
        // ignores other transfers.
        if (key == file.path && total == file.length()) progress += transferred
      }
    }
    val nos = roomKit.getNosService()
    nos.addFileTransferListener(transfer)
    val url = callOk<String> { nos.uploadResource(file.path, it) }!!
    nos.removeFileTransferListener(transfer)
    assertArrayEquals(file.readBytes(), fetchBytes(url))
    // The last progress report must equal the whole file, 20,000 bytes.
    assertEquals(20_000L, progress.last())
  }

  @Test
  fun uploadOfAMissingFileFailsAndTheNextUploadGetsItsOwnUrl() {
    val dir = RuntimeEnvironment.getApplication().cacheDir
    val nos = roomKit.getNosService()
    // Uploading a path that does not exist returns code -1 through call.
    assertEquals(-1, call<String> { nos.uploadResource(File(dir, "absent.bin").path, it) }.code)
    val file = File(dir, "present.bin").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    // After the failed upload, a new upload still gets a URL that serves exactly its 3 bytes.
    assertArrayEquals(file.readBytes(), fetchBytes(callOk<String> { nos.uploadResource(file.path, it) }!!))
  }

  @Test
  fun uploadLogGivesUrlOfTheLog() {
    val url = callOk<String> { roomKit.uploadLog(it) }!!
    val uploaded = fetchBytes(url)
    val log = File(roomKit.getSDKLogPath()!!, "roomkit.log").readBytes()
    // The local log may have grown since the upload, so only its first uploaded.size bytes are
    // compared. copyOf pads with zeros if the local log is shorter, which makes the check fail.
    assertTrue(uploaded.isNotEmpty() && log.copyOf(uploaded.size).contentEquals(uploaded))
  }
}
