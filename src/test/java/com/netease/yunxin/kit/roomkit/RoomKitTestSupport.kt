package com.netease.yunxin.kit.roomkit

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import java.util.UUID
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import stubs.server.RoomServer

const val APP_KEY = "appkey-test"

/** The server stand-in, one per test process. */
object TestServer {
  val server: RoomServer by lazy { RoomServer(0).apply { start() } }
  val url: String
    get() = server.url()
}

data class Reply<T>(val code: Int, val message: String?, val data: T?)

/** Runs main-looper work until condition holds or the timeout passes. */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
  val end = System.currentTimeMillis() + timeoutMillis
  while (!condition()) {
    check(System.currentTimeMillis() < end) { "timed out" }
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(5)
  }
  shadowOf(Looper.getMainLooper()).idle()
}

/** Calls an SDK method with a callback and waits for its reply. */
fun <T> call(block: (NECallback<T>) -> Unit): Reply<T> {
  var reply: Reply<T>? = null
  block { code, message, data -> reply = Reply(code, message, data) }
  waitUntil { reply != null }
  return reply!!
}

fun <T> callOk(block: (NECallback<T>) -> Unit): T? {
  val reply = call(block)
  assertEquals("${reply.message}", 0, reply.code)
  return reply.data
}

val roomKit: NERoomKit
  get() = NERoomKit.instance

/** Initializes the SDK against the server stand-in and logs user1 in; logs out when closed. */
fun initializeAndLogin(user: String = "user1", token: String = "token1") {
  callOk<Unit> {
    roomKit.initialize(
      RuntimeEnvironment.getApplication(),
      NERoomKitOptions(appKey = APP_KEY, serverUrl = TestServer.url),
      it
    )
  }
  callOk<Unit> { roomKit.getAuthService().login(user, token, it) }
}

fun logoutIfLoggedIn() {
  if (NERoomKit.instance.isInitialized && roomKit.getAuthService().isLoggedIn) {
    call<Unit> { roomKit.getAuthService().logout(it) }
  }
}

fun newRoomUuid() = "room-" + UUID.randomUUID().toString().substring(0, 8)

/** Creates a room through the SDK and joins it as host. */
fun createAndJoin(roomUuid: String = newRoomUuid(), options: NECreateRoomOptions = NECreateRoomOptions()): NERoomContext {
  callOk<Unit> {
    roomKit.getRoomService().createRoom(NECreateRoomParams(roomUuid, "Room $roomUuid", 1), options, it)
  }
  return callOk<NERoomContext> {
    roomKit.getRoomService().joinRoom(NEJoinRoomParams(roomUuid, "Host", "host"), NEJoinRoomOptions(), it)
  }!!
}

/** Another member's client: it speaks the server's HTTP API directly. */
class OtherClient(private val user: String, private val token: String) {
  private val http = OkHttpClient()
  private val gson = Gson()

  fun request(method: String, path: String, body: Any? = null): JsonObject {
    val requestBody = body?.let {
      RequestBody.create(MediaType.get("application/json"), gson.toJson(it))
    } ?: if (method == "GET" || method == "DELETE") null else RequestBody.create(null, ByteArray(0))
    val request = Request.Builder().url(TestServer.url + path).method(method, requestBody)
      .header("AppKey", APP_KEY).header("user", user).header("token", token).build()
    http.newCall(request).execute().use { response ->
      return gson.fromJson(response.body()!!.string(), JsonObject::class.java)
    }
  }

  fun join(roomUuid: String, role: String = "member", name: String = user) =
    request("POST", "/v1/rooms/$roomUuid/members", mapOf("userName" to name, "role" to role))

  fun leave(roomUuid: String) = request("DELETE", "/v1/rooms/$roomUuid/members/$user?toBlacklist=false")

  private var imCursor = 0L
  private val inbox = mutableListOf<JsonObject>()

  /** Logs this member into IM, so messages from now on reach its inbox. */
  fun imLogin() {
    imCursor = request("POST", "/v1/im/login")["data"].asJsonObject["cursor"].asLong
  }

  private fun poll(waitMillis: Long) {
    val data = request("GET", "/v1/im/poll?cursor=$imCursor&wait=$waitMillis")["data"].asJsonObject
    imCursor = data["cursor"].asLong
    data["messages"].asJsonArray.forEach { inbox += it.asJsonObject }
  }

  /** Reads the inbox until a room event with this cmd whose data matches; earlier ones are dropped. */
  fun awaitEvent(cmd: Int, matches: (JsonObject) -> Boolean = { true }): JsonObject {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
      val events = inbox.filter { it["type"].asString == "roomEvent" }.map { it to it["body"].asJsonObject }
      val index = events.indexOfFirst { (_, body) -> body["cmd"].asInt == cmd && matches(body["data"].asJsonObject) }
      if (index >= 0) {
        events.take(index + 1).forEach { (message, _) -> inbox.remove(message) }
        return events[index].second["data"].asJsonObject
      }
      check(System.currentTimeMillis() < end) { "no room event $cmd" }
      poll(500)
    }
  }

  /** Polls the inbox once and gives the bodies of all messages of the type received so far. */
  fun received(type: String): List<JsonObject> {
    poll(0)
    return inbox.filter { it["type"].asString == type }.map { it["body"].asJsonObject }
  }

  /** Joins the room and its chatroom, and logs in to IM. */
  fun enterChatroom(roomUuid: String) {
    join(roomUuid)
    request("POST", "/v1/rooms/$roomUuid/chatroom/0/members")
    imLogin()
  }

  fun sendChat(roomUuid: String, message: Map<String, Any?>): JsonObject =
    request("POST", "/v1/rooms/$roomUuid/chatroom/0/messages", message)["data"].asJsonObject

  /** Uploads bytes to the server's storage; gives {url, md5, size}. */
  fun upload(name: String, bytes: ByteArray): JsonObject {
    val request = Request.Builder().url("${TestServer.url}/v1/nos/files?name=$name")
      .post(RequestBody.create(MediaType.get("application/octet-stream"), bytes))
      .header("AppKey", APP_KEY).header("user", user).header("token", token).build()
    http.newCall(request).execute().use { response ->
      return gson.fromJson(response.body()!!.string(), JsonObject::class.java)["data"].asJsonObject
    }
  }
}

/** The reply's code. */
val JsonObject.code: Int
  get() = this["code"].asInt

/** The bytes a URL serves, fetched without any headers. */
fun fetchBytes(url: String): ByteArray =
  OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.bytes() }
