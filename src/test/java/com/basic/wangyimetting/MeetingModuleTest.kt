/*
 * Robolectric tests that call each UniJSMethod of MeetingModule with a JSON options object and a
 * recording callback, then read resultCode from the JSON string payload. A single Activity backs
 * the module's UniSDKInstance. install() points the kit at the test server and installs it only
 * once, and every test ends with logoutKit. OtherClient plays the second user for kick-out and for
 * hosting a meeting.
 */
package com.basic.wangyimetting

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.yunxin.kit.meeting.logoutKit
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit
import com.netease.yunxin.kit.meeting.ui.NEMeetingActivity
import com.netease.yunxin.kit.roomkit.APP_KEY
import com.netease.yunxin.kit.roomkit.OtherClient
import com.netease.yunxin.kit.roomkit.TestServer
import com.netease.yunxin.kit.roomkit.waitUntil
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each JS method through MeetingModule as the uni-app host calls it. */
@RunWith(RobolectricTestRunner::class)
class MeetingModuleTest {
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val module = MeetingModule().apply { mUniSDKInstance = UniSDKInstance(activity) }

  /** Calls the JS method by reflection, as the host does, and waits for that many payloads. */
  private fun js(method: String, options: Map<String, Any?>? = null, replies: Int = 1): MutableList<Any?> {
    val payloads = mutableListOf<Any?>()
    val callback = object : UniJSCallback {
      override fun invoke(data: Any?) { payloads += data }
      override fun invokeAndKeepAlive(data: Any?) { payloads += data }
    }
    // single() fails the test when no annotated method, or more than one, has that name.
    val m = MeetingModule::class.java.methods.single {
      it.name == method && it.isAnnotationPresent(UniJSMethod::class.java)
    }
    // Each parameter gets the callback if it is typed UniJSCallback; otherwise it gets the options
    // wrapped in a fastjson JSONObject, or null when options is null.
    val args = m.parameterTypes.map { if (it == UniJSCallback::class.java) callback else options?.let(::JSONObject) }
    m.invoke(module, *args.toTypedArray())
    // With replies = 0 this returns at once, and the returned list keeps growing with later
    // payloads, which addLoginListenerHearsKickOut relies on.
    waitUntil { payloads.size >= replies }
    return payloads
  }

  private fun code(payload: Any?): Any? = JSON.parseObject(payload as String)["resultCode"]

  private fun login(user: String = "user1", token: String = "token1") =
    code(js("loginMeeting", mapOf("accountId" to user, "accountToken" to token)).single())

  @Before
  fun install() {
    System.setProperty("meeting.server.url", TestServer.url)
    // Installing a second time answers "3", as installMeetingAgainAnswersStringThree shows, so
    // install runs only while the kit is uninitialized.
    if (!NEMeetingKit.getInstance().isInitialized) {
      assertEquals(0, code(js("installMeeting", mapOf("appKey" to APP_KEY, "appName" to "Test")).single()))
    }
  }

  @After
  fun leaveAndLogout() = logoutKit()

  @Test
  fun installMeetingAgainAnswersStringThree() {
    // Here resultCode is compared as the string "3", while the other tests expect the integer 0.
    assertEquals("3", code(js("installMeeting", mapOf("appKey" to APP_KEY, "appName" to "Test")).single()))
  }

  @Test
  fun loginMeetingAnswersTheLoginCode() {
    assertNotEquals(0, login(token = "wrong-token"))
    assertEquals(0, login())
  }

  @Test
  fun addLoginListenerHearsKickOut() {
    assertEquals(0, login())
    val payloads = js("addLoginListener", emptyMap(), replies = 0)
    OtherClient("user1", "token1").imLogin()
    // Signing user1 in from another client must push "onKickOut" through the kept-alive callback.
    waitUntil { "onKickOut" in payloads }
  }

  @Test
  fun startMeetingStartsTheMeetingScreen() {
    assertEquals(0, login())
    assertEquals(0, code(js("startMeeting", mapOf("subject" to "Test")).single()))
    assertEquals(NEMeetingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
  }

  @Test
  fun enterAndAnonymousMeetingJoinAnotherClientsMeeting() {
    val other = OtherClient("user2", "token2")
    // The other client creates the meeting, opens its room and joins as host, so the meeting
    // number can be joined.
    val meeting = other.request("POST", "/v1/meeting/meetings", mapOf("subject" to "Other"))["data"].asJsonObject
    other.request("POST", "/v1/rooms", mapOf("roomUuid" to meeting["roomUuid"].asString))
    other.join(meeting["roomUuid"].asString, "host")
    val num = meeting["meetingNum"].asString
    assertEquals(0, login())
    assertEquals(0, code(js("enterMeeting", mapOf("meetingNum" to num, "displayName" to "Guest")).single()))
    // Logging out between the two joins makes anonymousMeeting run with no account signed in.
    logoutKit()
    assertEquals(0, code(js("anonymousMeeting", mapOf("meetingNum" to num, "displayName" to "Anon")).single()))
  }

  @Test
  fun loginOUtAnswersZero() {
    assertEquals(0, login())
    assertEquals(0, code(js("loginOUt").single()))
  }
}
