package com.netease.yunxin.kit.meeting

import com.netease.meeting.runtime.flutter.MeetingFlutterEngineInitializer
import com.netease.yunxin.kit.meeting.sdk.NEMeetingCorpInfo
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKitConfig
import com.netease.yunxin.kit.roomkit.Reply
import com.netease.yunxin.kit.roomkit.waitUntil
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** initialize starts the meeting engine and its first call reaches the Dart end, which answers it. */
@RunWith(RobolectricTestRunner::class)
class MeetingKitInitializeTest {
  @Test
  fun initializeReachesTheEngineAndTheDartEnd() {
    val app = RuntimeEnvironment.getApplication()
    NEMeetingKit.getInstance() // the static loader names the engine
    val engine = MeetingFlutterEngineInitializer.getInstance().getOrCreateEngine(app)!!
    val calls = CopyOnWriteArrayList<String>()
    MethodChannel(engine.dartExecutor.dartSide(), "com.netease.meeting/platform_bridge", JSONMethodCodec.INSTANCE)
      .setMethodCallHandler { call, result ->
        calls += call.method
        val appKey = (call.arguments as? JSONObject)?.optString("appKey")
        result.success(JSONObject().put("code", 0).put("key", call.method).put("data", JSONObject().put("appKey", appKey)))
      }
    var reply: Reply<NEMeetingCorpInfo>? = null
    NEMeetingKit.getInstance().initializeEx(app, NEMeetingKitConfig().apply { appKey = "appkey-test" }) { c, m, d ->
      reply = Reply(c, m, d)
    }
    waitUntil { reply != null && calls.contains("settings.loadSettings") }
    assertEquals(0, reply!!.code)
    assertEquals("appkey-test", reply!!.data!!.appKey)
    assertTrue(NEMeetingKit.getInstance().isInitialized)
    assertEquals(engine, FlutterEngineCache.getInstance().get("meeting_engine"))
    assertEquals(listOf("initialize", "settings.loadSettings"), calls)
  }
}
