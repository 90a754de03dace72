/*
 * Robolectric tests for the room kit's whiteboard and annotation controllers, run against a
 * ShadowWebView. They imitate the page's load and login by posting messages into the view's JS
 * bridge, then check each controller call by the JavaScript it evaluates on the page. A shared
 * room listener turns callbacks into strings in heard, which the tests wait on. A second client,
 * user2, reads server state over REST. Drawing controls are expected to return 0 while a logged-in
 * canvas is set up, and -1 before setup and after reset.
 */
package com.netease.yunxin.kit.roomkit

import android.net.Uri
import android.webkit.WebChromeClient
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NEValueCallback
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.view.NEWhiteboardView
import com.netease.yunxin.kit.roomkit.impl.whiteboard.bridge.WhiteboardJsBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class RoomWhiteboardTest {
  /**
   * Each listener callback appends one string to heard. Tests wait on or assert these exact
   * strings, such as wb:user1=true, so the formats must stay in step with the checks.
   */
  private val heard = mutableListOf<String>()
  private val listener = object : NERoomListener {
    override fun onMemberWhiteboardStateChanged(member: NERoomMember, isSharing: Boolean, operateBy: NERoomMember?) {
      heard += "wb:${member.uuid}=$isSharing"
    }

    override fun onRoomAnnotationEnableChanged(enabled: Boolean, operateBy: NERoomMember?) {
      heard += "annotation:$enabled by ${operateBy?.uuid}"
    }

    override fun onWhiteboardError(code: Int, msg: String) {
      heard += "error:$code $msg"
    }

    override fun onWhiteboardShowFileChooser(
      acceptedTypes: Array<out String?>,
      callback: NEValueCallback<Array<Uri?>?>
    ) {
      // The chooser is answered at once with one fixed file, so the annotation test can see that
      // Uri come back through the view's WebChromeClient.
      heard += "choose:${acceptedTypes.toList()}"
      callback.onReceiveValue(arrayOf(Uri.parse("file:///sdcard/slide.png")))
    }
  }
  private val user2 = OtherClient("user2", "token2")

  @Before
  fun setUp() = initializeAndLogin()

  @After
  fun tearDown() = logoutIfLoggedIn()

  /** The page on the view has loaded and been logged in; returns what the view recorded. */
  private fun loadPage(view: NEWhiteboardView): ShadowWebView {
    // Canvas setup must already have loaded the asset page. Posting webPageLoaded through the JS
    // interface acts as the page would, and the view is expected to answer with a webLogin call,
    // whose text callers then inspect for the channel name.
    val page = shadowOf(view)
    assertEquals("file:///android_asset/whiteboard/index.html", page.lastLoadedUrl)
    (page.getJavascriptInterface(WhiteboardJsBridge.NAME) as WhiteboardJsBridge)
      .postMessage("""{"action":"webPageLoaded"}""")
    waitUntil { page.lastEvaluatedJavascript?.startsWith("WebJSBridge({\"action\":\"webLogin\"") == true }
    return page
  }

  @Test
  fun shareWhiteboardAndDrawOnTheCanvas() {
    val context = createAndJoin(options = NECreateRoomOptions(enableWhiteboard = true))
    context.addRoomListener(listener)
    user2.join(context.roomUuid)
    val whiteboard = context.whiteboardController
    val view = NEWhiteboardView(RuntimeEnvironment.getApplication())
    whiteboard.setupWhiteboardCanvas(view)
    val page = loadPage(view)
    // The whiteboard login names a channel starting with whiteboard-, while the annotation canvas
    // logs in to one starting with annotation-.
    assertTrue(page.lastEvaluatedJavascript.contains("\"channelName\":\"whiteboard-"))

    callOk<Unit> { whiteboard.startWhiteboardShare(it) }
    waitUntil { "wb:user1=true" in heard }
    // user2 reads the room snapshot to see the share stored as the wbSharingUuid property with
    // value user1. A share attempt by user2 while that stands is answered with code 1007.
    val properties = user2.request("GET", "/v1/rooms/${context.roomUuid}/snapshot").getAsJsonObject("data")
      .getAsJsonObject("snapshot").getAsJsonObject("room").getAsJsonObject("properties")
    assertEquals("user1", properties.getAsJsonObject("wbSharingUuid")["value"].asString)
    assertEquals(1007, user2.request("PUT", "/v1/rooms/${context.roomUuid}/whiteboard/share")["code"].asInt)

    // Each drawing setter returns 0 here and forwards its argument as a WebJSBridge call evaluated
    // on the page, for example 1280 and 720 as width and height.
    assertEquals(0, whiteboard.setEnableDraw(true))
    assertEquals("""WebJSBridge({"action":"enableDraw","param":{"enable":true}})""", page.lastEvaluatedJavascript)
    assertEquals(0, whiteboard.setCanvasBackgroundColor("#000000"))
    assertTrue(page.lastEvaluatedJavascript.contains("\"color\":\"#000000\""))
    assertEquals(0, whiteboard.lockCameraWithContent(1280, 720))
    assertTrue(page.lastEvaluatedJavascript.contains("\"width\":1280,\"height\":720"))

    callOk<Unit> { whiteboard.stopWhiteboardShare(it) }
    waitUntil { "wb:user1=false" in heard }
    // Resetting the canvas logs the page out, and setEnableDraw then returns -1, as it does before
    // any annotation canvas is set up.
    whiteboard.resetWhiteboardCanvas(view)
    assertTrue(page.lastEvaluatedJavascript.contains("webLogout"))
    assertEquals(-1, whiteboard.setEnableDraw(false))
  }

  @Test
  fun annotationDrawingOnASetUpCanvas() {
    val context = createAndJoin()
    context.addRoomListener(listener)
    val annotation = context.annotationController
    // Annotation is switched on through the annotationState room property. The change arrives as a
    // listener event attributed to user1, the SDK's own user.
    callOk<Unit> { context.updateRoomProperty("annotationState", "1", null, it) }
    waitUntil { annotation.isAnnotationEnabled && "annotation:true by user1" in heard }
    // No canvas is set up yet, so drawing is refused with -1. The same call returns 0 once the
    // page is loaded.
    assertEquals(-1, annotation.setEnableDraw(true))

    val view = NEWhiteboardView(RuntimeEnvironment.getApplication())
    annotation.setupCanvas(view)
    val page = loadPage(view)
    assertTrue(page.lastEvaluatedJavascript.contains("\"channelName\":\"annotation-"))
    assertEquals(0, annotation.setEnableDraw(true))
    assertEquals("""WebJSBridge({"action":"enableDraw","param":{"enable":true}})""", page.lastEvaluatedJavascript)

    (page.getJavascriptInterface(WhiteboardJsBridge.NAME) as WhiteboardJsBridge)
      .postMessage("""{"action":"webError","param":{"code":17,"msg":"no channel"}}""")
    // A webError message posted by the page reaches the room listener as onWhiteboardError,
    // carrying its code and msg.
    waitUntil { "error:17 no channel" in heard }

    var chosen: Array<Uri>? = null
    // Only getAcceptTypes feeds the listener's output; the other overrides just fill in the
    // abstract FileChooserParams.
    val params = object : WebChromeClient.FileChooserParams() {
      override fun getMode() = MODE_OPEN
      override fun getAcceptTypes() = arrayOf("image/*")
      override fun isCaptureEnabled() = false
      override fun getTitle() = null
      override fun getFilenameHint() = null
      override fun createIntent() = null
    }
    // The view's WebChromeClient passes the accepted types to onWhiteboardShowFileChooser and
    // hands the listener's Uri array to the callback given here. Returning true marks the chooser
    // as handled.
    assertTrue(page.webChromeClient.onShowFileChooser(view, { chosen = it }, params))
    assertEquals("choose:[image/*]", heard.last())
    assertEquals(listOf("file:///sdcard/slide.png"), chosen!!.map { it.toString() })
  }
}
