/*
 * Robolectric tests that drive the plug-in only through Pigeon message channels on a
 * FlutterEngine's Dart-side messenger, as Dart code would. Calls go out on
 * "dev.flutter.pigeon.<api>.<method>" channels and block until the reply list arrives. Handlers on
 * the event-sink channels record pushed events into a queue that the tests poll. Each test first
 * initializes against the test server and logs in as user1, and logs out afterwards. OtherClient
 * drives the second party for kick-out, joins, renames and chat.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.APP_KEY
import com.netease.yunxin.kit.roomkit.OtherClient
import com.netease.yunxin.kit.roomkit.TestServer
import com.netease.yunxin.kit.roomkit.logoutIfLoggedIn
import com.netease.yunxin.kit.roomkit.newRoomUuid
import com.netease.yunxin.kit.roomkit.waitUntil
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Drives the plug-in from the Dart end of the messenger with Pigeon-encoded messages. */
@RunWith(RobolectricTestRunner::class)
class RoomKitPluginTest {
  private lateinit var dart: BinaryMessenger
  /**
   * Sink handlers write here and awaitEvent polls it; a concurrent queue lets both happen without
   * locking.
   */
  private val events = ConcurrentLinkedQueue<Pair<String, List<Any?>>>()

  private fun channel(api: String, method: String) =
    BasicMessageChannel(dart, "dev.flutter.pigeon.$api.$method", Pigeon.PigeonCodec.INSTANCE)

  /** The raw reply list: [result] or [code, message, details]. */
  private fun send(api: String, method: String, vararg args: Any?): List<*> {
    val reply = AtomicReference<List<*>>()
    // The reply may arrive later; the AtomicReference carries it back to the waiting test.
    channel(api, method).send(arrayListOf(*args)) { reply.set(it as List<*>) }
    waitUntil { reply.get() != null }
    return reply.get()
  }

  private fun call(api: String, method: String, vararg args: Any?) =
    send(api, method, *args).also { check(it.size == 1) { "$api.$method: $it" } }[0]

  private fun callOk(api: String, method: String, vararg args: Any?) =
    (call(api, method, *args) as Pigeon.Data<*>).also { assertEquals("$it", 0L, it.get("code")) }

  private fun listen(sink: String, vararg methods: String) = methods.forEach { method ->
    channel(sink, method).setMessageHandler { message, reply ->
      events += method to (message as List<Any?>)
      // Each event is acknowledged with a one-element null list, which is a successful reply with
      // no value.
      reply.reply(arrayListOf(null))
    }
  }

  private fun awaitEvent(method: String, matches: (List<Any?>) -> Boolean): List<Any?> {
    // Matched events stay in the queue, so later awaits must filter by content to avoid matching
    // an earlier event again.
    waitUntil { events.any { it.first == method && matches(it.second) } }
    return events.first { it.first == method && matches(it.second) }.second
  }

  @Before
  fun setUp() {
    // dartSide() sends from the Dart end of the engine, so the messages reach the plug-in's
    // platform handlers.
    dart = FlutterEngine(RuntimeEnvironment.getApplication()).dartExecutor.dartSide()
    // useAssetServerConfig false together with serverUrl points the kit at the test server.
    callOk("RoomKitApi", "initialize", Pigeon.InitializeRequest().with("appKey", APP_KEY)
      .with("useAssetServerConfig", false).with("serverUrl", TestServer.url))
    callOk("AuthServiceApi", "login", "user1", "token1")
  }

  @After
  fun tearDown() = logoutIfLoggedIn()

  private fun createAndJoin(roomUuid: String = newRoomUuid()): Pigeon.RoomSnapshot {
    val seats = Pigeon.SeatInitParams().with("seatCount", 4L).with("seatRequestApprovalMode", 1L)
      .with("seatInvitationConfirmMode", 1L)
    callOk("RoomServiceApi", "createRoom",
      Pigeon.CreateRoomParams().with("roomUuid", roomUuid).with("roomName", "Plug-in room").with("templateId", 1L)
        .with("maxMembers", 10L).with("seatInitParams", seats),
      Pigeon.CreateRoomOptions().with("enableRecord", false).with("enableLive", false).with("enableRtc", true)
        .with("enableChatroom", true).with("enableWhiteboard", false).with("enableWaitingRoom", false))
    val joined = callOk("RoomServiceApi", "joinRoom",
      Pigeon.JoinRoomParams().with("roomUuid", roomUuid).with("userName", "Host").with("role", "host")
        .with("agentMode", false),
      Pigeon.JoinRoomOptions().with("enableMyAudioDeviceOnJoinRtc", false).with("autoSubscribeAudio", true))
    // joinRoom's Data reply carries the room snapshot under "snapshot".
    return joined.get("snapshot") as Pigeon.RoomSnapshot
  }

  @Test
  fun authLoginStateAndKickOut() {
    listen("AuthEventSink", "onAuthEvent")
    assertEquals(true, call("AuthServiceApi", "isLoggedIn"))
    OtherClient("user1", "token1").imLogin()
    // Signing user1 in from another client must deliver KICK_OUT as the only argument; after that
    // isLoggedIn reports false.
    awaitEvent("onAuthEvent") { it == listOf("KICK_OUT") }
    assertEquals(false, call("AuthServiceApi", "isLoggedIn"))
  }

  @Test
  fun joinMapsSnapshotAndRoomEventsReachTheSink() {
    listen("RoomEventSink", "onMemberJoinRoom", "onMemberNameChanged")
    val snapshot = createAndJoin()
    val roomUuid = snapshot.get("roomUuid") as String
    val local = snapshot.get("localMember") as Pigeon.RoomMember
    assertEquals(listOf("Plug-in room", "user1", "Host", "host"),
      listOf(snapshot.get("roomName"), local.get("uuid"), local.get("name"), (local.get("role") as Pigeon.RoomRole).get("name")))

    callOk("RoomContextApi", "changeMyName", roomUuid, "Boss")
    awaitEvent("onMemberNameChanged") { (it[0] as Pigeon.MemberNameChangeEvent).get("name") == "Boss" }

    val user2 = OtherClient("user2", "token2")
    user2.join(roomUuid)
    // Takes the first onMemberJoinRoom event of any content; the asserts then require it to be
    // user2's join in this room.
    val joined = awaitEvent("onMemberJoinRoom") { true }[0] as Pigeon.MembersEvent
    assertEquals(roomUuid, joined.get("roomUuid"))
    assertEquals("user2", ((joined.get("members") as List<*>).single() as Pigeon.RoomMember).get("uuid"))
    user2.request("PATCH", "/v1/rooms/$roomUuid/members/user2", mapOf("userName" to "Two"))
    // Filtered by member, because the local member's earlier rename to "Boss" is still in the
    // queue.
    val renamed = awaitEvent("onMemberNameChanged") { (it[0] as Pigeon.MemberNameChangeEvent).get("member") == "user2" }
    assertEquals(listOf(roomUuid, "Two"), (renamed[0] as Pigeon.Data<*>).let { listOf(it.get("roomUuid"), it.get("name")) })
  }

  @Test
  fun chatAndSeatRequestRepliesAndSeatEvent() {
    listen("SeatEventSink", "onSeatRequestSubmitted")
    listen("RoomEventSink", "onReceiveChatroomMessages")
    val roomUuid = createAndJoin().get("roomUuid") as String
    callOk("RoomChatControllerApi", "joinChatroom", roomUuid, 0L)
    val sent = callOk("RoomChatControllerApi", "sendBroadcastTextMessage", roomUuid, "hello", 0L)
    val message = sent.get("message") as Pigeon.RoomMessage
    assertEquals(listOf("hello", "user1"), listOf(message.get("content"), message.get("fromAccount")))
    OtherClient("user2", "token2").run {
      enterChatroom(roomUuid)
      sendChat(roomUuid, mapOf("type" to "text", "body" to mapOf("msg" to "hi there")))
    }
    val heard = awaitEvent("onReceiveChatroomMessages") { true }[0] as Pigeon.RoomMessageEvent
    val received = (heard.get("messages") as List<*>).single() as Pigeon.RoomMessage
    assertEquals(listOf(roomUuid, "hi there", "user2"),
      listOf(heard.get("roomUuid"), received.get("content"), received.get("fromAccount")))

    callOk("RoomSeatControllerApi", "submitSeatRequest", roomUuid, 2L, true)
    // Numbers are turned into Long before comparing, so the seat index matches 2L whichever
    // numeric type it arrives as.
    assertEquals(listOf(2L, "user1"), awaitEvent("onSeatRequestSubmitted") { true }.map { (it as? Number)?.toLong() ?: it })
  }

  @Test
  fun unknownRoomAnswersContextNotFoundAndFailedHistoryCarriesCode() {
    val history = Pigeon.ChatroomHistoryMessageSearchOption().with("startTime", 0L).with("limit", 10L).with("order", 0L)
    // Each entry names an API, a method and its arguments, all aimed at a room uuid that was never
    // joined.
    for ((api, method, args) in listOf(
      Triple("RoomContextApi", "changeMyName", listOf<Any?>("no-such-room", "x")),
      Triple("RoomSeatControllerApi", "submitSeatRequest", listOf<Any?>("no-such-room", null, false)),
      Triple("RoomChatControllerApi", "sendBroadcastTextMessage", listOf<Any?>("no-such-room", "x", 0L)),
      Triple("RoomChatControllerApi", "fetchChatroomHistoryMessages", listOf<Any?>("no-such-room", history)),
      Triple("RoomSeatControllerApi", "getSeatInfo", listOf<Any?>("no-such-room")),
      Triple("RoomSeatControllerApi", "getSeatRequestList", listOf<Any?>("no-such-room")),
      Triple("RoomSeatControllerApi", "getSeatInvitationList", listOf<Any?>("no-such-room")),
      Triple("RoomSipControllerApi", "callByNumber", listOf<Any?>("no-such-room", "13700000000", "+86", null)),
      Triple("RoomLiveControllerApi", "startLive", listOf<Any?>("no-such-room", Pigeon.RoomLiveRequest()
        .with("title", "t").with("liveLayout", 1L).with("userUuidList", listOf("u")))),
      Triple("RoomLiveControllerApi", "addLiveStreamTask", listOf<Any?>("no-such-room", Pigeon.RoomLiveStreamTaskInfo()
        .with("serverRecordEnabled", false).with("taskID", "t").with("streamURL", "rtmp://x"))),
      Triple("RoomChatControllerApi", "fetchChatRoomMembers", listOf<Any?>("no-such-room", 0L, 10L, 5L, null)),
      Triple("RoomChatControllerApi", "sendBroadcastTextMessage", listOf<Any?>("no-such-room", "x", 5L)),
    )) {
      val reply = call(api, method, *args.toTypedArray()) as Pigeon.Data<*>
      // Every one must answer with a Data reply rather than a Pigeon error, carrying code -1L and
      // this message; "api.method" names the failing case.
      assertEquals("$api.$method", listOf(-1L, "Room context not found"), listOf(reply.get("code"), reply.get("msg")))
    }
    // After logout, fetching history for an unknown archive must still come back as a Data reply,
    // but with a non-zero code.
    callOk("AuthServiceApi", "logout")
    val failed = call("RoomServiceApi", "fetchChatroomHistoryMessages", "no-such-archive", history) as Pigeon.Data<*>
    assertNotEquals(0L, failed.get("code"))
  }
}
