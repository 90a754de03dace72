/*
 * Shared helpers for the kit tests. kitCall and kitOk adapt a kit method that takes an NECallback
 * to the room SDK's blocking call and callOk. kit and app are read fresh on every access.
 * initializedKit initializes the kit once per process. logoutKit leaves any running meeting and
 * then logs out.
 */
package com.netease.yunxin.kit.meeting

import android.app.Application
import com.netease.yunxin.kit.meeting.sdk.NECallback
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKitConfig
import com.netease.yunxin.kit.roomkit.APP_KEY
import com.netease.yunxin.kit.roomkit.Reply
import com.netease.yunxin.kit.roomkit.TestServer
import com.netease.yunxin.kit.roomkit.call
import com.netease.yunxin.kit.roomkit.callOk
import org.robolectric.RuntimeEnvironment

/** Calls a kit method with a callback and waits for its reply, as the room SDK's call/callOk do. */
fun <T> kitCall(block: (NECallback<T>) -> Unit): Reply<T> =
  call { callback -> block { code, msg, data -> callback.onResult(code, msg, data) } }

/**
 * Like kitCall, but through callOk, returning only the data.
 */
fun <T> kitOk(block: (NECallback<T>) -> Unit): T? =
  callOk { callback -> block { code, msg, data -> callback.onResult(code, msg, data) } }

/**
 * A getter, so each access asks NEMeetingKit for its instance.
 */
val kit: NEMeetingKit
  get() = NEMeetingKit.getInstance()

val app: Application
  get() = RuntimeEnvironment.getApplication()

/**
 * The kit is configured with the test app key and the test server's URL.
 */
fun kitConfig() = NEMeetingKitConfig().apply {
  appKey = APP_KEY
  serverUrl = TestServer.url
}

/** The kit, initialized once for the process as an app does at start. */
fun initializedKit(): NEMeetingKit {
  // Initializes only when the kit is not yet initialized, so repeated calls in one process share
  // one initialization.
  if (!kit.isInitialized) kitOk<Void> { kit.initialize(app, kitConfig(), it) }
  return kit
}

/**
 * Initializes the kit if needed, then logs in by token.
 */
fun loginKit(user: String, token: String) = kitOk<Any> { initializedKit().accountService.loginByToken(user, token) { c, m, d -> it.onResult(c, m, d) } }

fun logoutKit() {
  if (kit.isInitialized) {
    if (kit.meetingService.meetingStatus != com.netease.yunxin.kit.meeting.sdk.NEMeetingStatus.MEETING_STATUS_IDLE) {
      // kitCall instead of kitOk, so a failed leave or logout during cleanup does not fail the
      // test.
      kitCall<Void> { kit.meetingService.leaveCurrentMeeting(true, it) }
    }
    kitCall<Void> { kit.accountService.logout(it) }
  }
}
