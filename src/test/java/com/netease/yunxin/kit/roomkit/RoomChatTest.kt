/*
 * Tests the chatroom controller of a room context: broadcast and direct text, image attachments,
 * history, recall, member listing and error codes. chatRoom has user1 create and host a room,
 * register one listener and join the COMMON chatroom. The listener collects incoming messages in
 * heard and other events as strings in events. user2 and user3 act through OtherClient, and their
 * received queues show what the SDK sent. Callbacks arrive asynchronously, so tests use waitUntil
 * before reading heard or events.
 */
package com.netease.yunxin.kit.roomkit

import com.google.gson.JsonObject
import com.netease.yunxin.kit.roomkit.api.NEChatroomMemberQueryType
import com.netease.yunxin.kit.roomkit.api.NERoomChatEventType
import com.netease.yunxin.kit.roomkit.api.NERoomChatImageMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatNotificationMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatTextMessage
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomMember
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType.COMMON
import com.netease.yunxin.kit.roomkit.api.model.NEMessageSearchOrder
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RoomChatTest {
  /**
   * Chat messages delivered to the listener, in arrival order.
   */
  private val heard = mutableListOf<NERoomChatMessage>()
  /**
   * Progress, join and leave callbacks, written as "kind:detail" strings.
   */
  private val events = mutableListOf<String>()
  private val listener = object : NERoomListener {
    override fun onReceiveChatroomMessages(messages: List<NERoomChatMessage>) {
      heard += messages
    }

    override fun onChatroomMessageAttachmentProgress(messageUuid: String, transferred: Long, total: Long) {
      events += "progress:$messageUuid $transferred/$total"
    }

    override fun onMemberJoinChatroom(members: List<NERoomMember>) {
      events += "join:" + members.joinToString { it.uuid }
    }

    override fun onMemberLeaveChatroom(members: List<NERoomMember>) {
      events += "leave:" + members.joinToString { it.uuid }
    }
  }
  private val user2 = OtherClient("user2", "token2")

  @Before
  fun setUp() = initializeAndLogin()

  @After
  fun tearDown() = logoutIfLoggedIn()

  /** user1 hosts a room and is in its chatroom. */
  private fun chatRoom(): NERoomContext = createAndJoin().also { context ->
    context.addRoomListener(listener)
    // The listener is added before the join so that callbacks raised by the join reach it.
    callOk<Unit> { context.chatController.joinChatroom(COMMON, it) }
  }

  private fun sendText(context: NERoomContext, text: String) =
    callOk<NERoomChatMessage> { context.chatController.sendBroadcastTextMessage(text, COMMON, it) }!!

  /**
   * The cast throws if any message is not a text message; the !! throws if the list is null.
   */
  private fun texts(messages: List<NERoomChatMessage>?) = messages!!.map { (it as NERoomChatTextMessage).text }

  /**
   * Reads body.msg from the raw JSON that OtherClient received.
   */
  private fun msgs(bodies: List<JsonObject>) = bodies.map { it["body"].asJsonObject["msg"].asString }

  @Test
  fun membersChatToAllAndOneToOne() {
    val context = chatRoom()
    val user3 = OtherClient("user3", "token3")
    user2.enterChatroom(context.roomUuid)
    // user3 enters but is never addressed directly, so it must see only the broadcast.
    user3.enterChatroom(context.roomUuid)
    sendText(context, "hello all")
    callOk<NERoomChatMessage> { context.chatController.sendDirectTextMessage("user2", "just you", COMMON, it) }
    assertEquals(listOf("hello all", "just you"), msgs(user2.received("chatroomMessage")))
    assertEquals(listOf("hello all"), msgs(user3.received("chatroomMessage")))

    // Addressed through toUserUuidList to user1 only; the SDK side should report it as coming from
    // user2.
    val direct = mapOf("type" to "text", "toUserUuidList" to listOf("user1"), "body" to mapOf("msg" to "hi"))
    user2.sendChat(context.roomUuid, direct)
    waitUntil { heard.isNotEmpty() }
    // joinToString over the whole list checks that exactly one message arrived.
    assertEquals("user2: hi", heard.joinToString { "${it.fromUserUuid}: ${(it as NERoomChatTextMessage).text}" })
  }

  @Test
  fun imageMessagesTravelWithTheirBytes() {
    val context = chatRoom()
    user2.enterChatroom(context.roomUuid)
    val image = File(RuntimeEnvironment.getApplication().cacheDir, "three-by-two.png")
    // A 3 by 2 RGB PNG, so the reported width, height and size can be checked against known
    // values.
    ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", image)
    val sent = callOk<NERoomChatMessage> {
      context.chatController.sendImageMessage("image-1", image.path, emptyList(), COMMON, it)
    } as NERoomChatImageMessage
    assertEquals(listOf(3, 2, image.length().toInt()), listOf(sent.width, sent.height, sent.size.toInt()))
    val body = user2.received("chatroomMessage").single()["body"].asJsonObject
    // The URL in the message body user2 received must serve the same bytes as the local file.
    assertArrayEquals(image.readBytes(), fetchBytes(body["url"].asString))

    val bytes = ByteArray(20_000) { it.toByte() }
    // user2 uploads 20,000 bytes and sends an image message whose body points at the stored URL
    // under the id image-2.
    val stored = user2.upload("b.png", bytes)
    val attachment = mapOf("name" to "b.png", "url" to stored["url"].asString)
    user2.sendChat(context.roomUuid, mapOf("messageUuid" to "image-2", "type" to "image", "body" to attachment))
    waitUntil { heard.isNotEmpty() }
    val received = heard.single() as NERoomChatImageMessage
    // Downloads by message id; the received message's path is read only after this call.
    callOk<Unit> { context.chatController.downloadAttachment("image-2", it) }
    assertArrayEquals(bytes, File(received.path!!).readBytes())
    // Progress is written as transferred/total, so 20000/20000 means the whole attachment arrived.
    waitUntil { "progress:image-2 20000/20000" in events }
  }

  @Test
  fun historyComesInTheOrderAskedAlsoAfterTheRoomEnded() {
    val context = chatRoom()
    val first = sendText(context, "one")
    sendText(context, "two")
    sendText(context, "three")
    // BACKWARD from 0 with limit 2 returns the newest first: "three", then "two".
    val newest = callOk<List<NERoomChatMessage>> {
      context.chatController.fetchChatroomHistoryMessages(
        NERoomHistoryMessageSearchOption(0, 2, NEMessageSearchOrder.BACKWARD, COMMON), it
      )
    }
    assertEquals(listOf("three", "two"), texts(newest))
    // FORWARD from the time of "one" returns "two" and "three"; the message at that exact time is
    // not included.
    val after = callOk<List<NERoomChatMessage>> {
      context.chatController.fetchChatroomHistoryMessages(
        NERoomHistoryMessageSearchOption(first.time, 10, NEMessageSearchOrder.FORWARD, COMMON), it
      )
    }
    assertEquals(listOf("two", "three"), texts(after))

    // The archive id is read from the room snapshot through a second user1 client before the room
    // ends. After the end it is the only handle for the history, which is then fetched through the
    // room service instead of the context.
    val archiveId = OtherClient("user1", "token1").request("GET", "/v1/rooms/${context.roomUuid}/snapshot")
      .getAsJsonObject("data").getAsJsonObject("snapshot").getAsJsonObject("room")["roomArchiveId"].asString
    callOk<Unit> { context.endRoom(false, it) }
    val archived = callOk<List<NERoomChatMessage>> {
      roomKit.getRoomService().fetchChatroomHistoryMessages(
        archiveId, NERoomHistoryMessageSearchOption(0, 10, NEMessageSearchOrder.FORWARD, COMMON), it
      )
    }
    assertEquals(listOf("one", "two", "three"), texts(archived))
  }

  @Test
  fun recalledMessageIsReportedRecalledToTheOtherMember() {
    val context = chatRoom()
    user2.enterChatroom(context.roomUuid)
    val mine = sendText(context, "oops")
    // A recall needs both the uuid and the time of the sent message.
    callOk<Unit> { context.chatController.recallChatroomMessage(mine.messageUuid, mine.time, COMMON, it) }
    // The last message user2 received must be a RECALL notice naming the recalled message.
    val note = user2.received("chatroomMessage").last()
    assertEquals("RECALL", note["eventType"].asString)
    assertEquals(mine.messageUuid, note["recalledMessageId"].asString)

    val theirs = user2.sendChat(context.roomUuid, mapOf("type" to "text", "body" to mapOf("msg" to "mine")))
    val recall = mapOf("msgId" to theirs["messageUuid"].asString, "msgTimetag" to theirs["time"].asLong)
    // user2 recalls its own message through the server, which must answer code 0.
    assertEquals(0, user2.request("POST", "/v1/rooms/${context.roomUuid}/chatroom/0/recall", recall)["code"].asInt)
    // Two entries are expected: user2's text first, then the recall notice at index 1.
    waitUntil { heard.size == 2 }
    // The notice names the recalled message and reports user2 as the member who recalled it.
    val notification = heard[1] as NERoomChatNotificationMessage
    assertEquals(NERoomChatEventType.RECALL, notification.eventType)
    assertEquals(theirs["messageUuid"].asString, notification.recalledMessageId)
    assertEquals("user2", notification.operateBy?.uuid)
  }

  @Test
  fun chatroomMembersAreListedAndTheirComingAndGoingHeard() {
    val context = chatRoom()
    user2.enterChatroom(context.roomUuid)
    // Waits for both the join event and the member's isInChatroom flag, because they may update
    // separately.
    waitUntil { "join:user2" in events && context.getMember("user2")!!.isInChatroom }
    assertTrue(context.localMember.isInChatroom)
    fun members(type: NEChatroomMemberQueryType, limit: Int, last: String?) = callOk<List<NEChatroomMember>> {
      context.chatController.fetchChatroomMembers(type, limit, COMMON, last, it)
    }!!.map { it.uuid }
    assertEquals(listOf("user1", "user2"), members(NEChatroomMemberQueryType.NORMAL, 10, null))
    // Paging: limit 1 with GUEST_DESC gives user2 first; passing "user2" as the last seen member
    // then yields user1.
    assertEquals(listOf("user2"), members(NEChatroomMemberQueryType.GUEST_DESC, 1, null))
    assertEquals(listOf("user1"), members(NEChatroomMemberQueryType.GUEST_DESC, 1, "user2"))

    // user2 leaves the chatroom through the server, which should raise the leave event and drop it
    // from the list.
    user2.request("DELETE", "/v1/rooms/${context.roomUuid}/chatroom/0/members")
    waitUntil { "leave:user2" in events }
    assertEquals(listOf("user1"), members(NEChatroomMemberQueryType.NORMAL, 10, null))
  }

  @Test
  fun chatroomRulesAnswerTheirCodes() {
    // Uses createAndJoin directly, so user1 is in the room but not yet in its chatroom, and
    // sending is expected to fail with 1007.
    val context = createAndJoin()
    user2.enterChatroom(context.roomUuid)
    val notJoined = call<NERoomChatMessage> { context.chatController.sendBroadcastTextMessage("x", COMMON, it) }
    assertEquals(1007, notJoined.code)
    callOk<Unit> { context.chatController.joinChatroom(COMMON, it) }
    val theirs = user2.sendChat(context.roomUuid, mapOf("type" to "text", "body" to mapOf("msg" to "mine")))
    val recall = call<Unit> {
      val id = theirs["messageUuid"].asString
      context.chatController.recallChatroomMessage(id, theirs["time"].asLong, COMMON, it)
    }
    // Even after joining, recalling another member's message is expected to fail with 1007.
    assertEquals(1007, recall.code)

    // A room created with the chatroom disabled reports isSupported as false, and a join attempt
    // returns 1006.
    val withoutChat = createAndJoin(options = NECreateRoomOptions(enableChatroom = false))
    assertFalse(withoutChat.chatController.isSupported)
    assertEquals(1006, call<Unit> { withoutChat.chatController.joinChatroom(COMMON, it) }.code)
  }
}
