package com.netease.yunxin.kit.roomkit.impl.whiteboard.bridge

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NEWhiteboardServerConfig
import com.netease.yunxin.kit.roomkit.api.view.NEWhiteboardView
import com.netease.yunxin.kit.roomkit.impl.model.WhiteBoardAuth
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * The bridge between the whiteboard page shown in an NEWhiteboardView and the room's whiteboard
 * or annotation controller. Messages both ways are JSON objects {"action", "param"}.
 *
 * Into the page, `WebJSBridge(message)` through evaluateJavascript: webLogin (the channel and the
 * member's credentials, sent once the page says it is loaded), webLogout, enableDraw,
 * setCanvasBackgroundColor, lockCameraWithContent.
 * From the page, `WhiteboardJsBridge.postMessage(message)`: webPageLoaded, webError {code, msg}
 * (to the room listeners' onWhiteboardError). The page's file inputs come through the view's
 * chrome client to setFileValueCallback and go to the listeners' onWhiteboardShowFileChooser.
 */
class WhiteboardJsBridge internal constructor(
  internal val view: NEWhiteboardView,
  private val login: Map<String, Any?>,
  private val listeners: ListenerRegistry<NERoomListener>,
) {
  private var fileValueCallback: ValueCallback<Array<Uri>>? = null
  private val mainHandler = Handler(Looper.getMainLooper())

  /** Calls the page. */
  internal fun call(action: String, param: Map<String, Any?>? = null) {
    val message = gson.toJson(mapOf("action" to action, "param" to param))
    view.evaluateJavascript("$PAGE_FUNCTION($message)", null)
  }

  /** Called by the page on a WebView thread; handled on the main thread. */
  @JavascriptInterface
  fun postMessage(message: String) {
    mainHandler.post { onPageMessage(message) }
  }

  private fun onPageMessage(message: String) {
    RoomLog.i(TAG, "page: $message")
    val json = JsonParser.parseString(message).asJsonObject
    val param = json.getAsJsonObject("param")
    when (json.get("action")?.asString) {
      "webPageLoaded" -> call("webLogin", login)
      "webError" -> {
        val code = param?.get("code")?.asInt ?: -1
        val msg = param?.get("msg")?.asString.orEmpty()
        listeners.notifyListeners { onWhiteboardError(code, msg) }
      }
    }
  }

  /** Keeps the page's file request; returns whether it will be answered. */
  fun setFileValueCallback(acceptTypes: Array<String>, callback: ValueCallback<Array<Uri>>): Boolean {
    if (listeners.isEmpty()) return false
    fileValueCallback = callback
    listeners.notifyListeners {
      onWhiteboardShowFileChooser(acceptTypes) { uris ->
        fileValueCallback?.onReceiveValue(uris?.filterNotNull()?.toTypedArray())
        fileValueCallback = null
      }
    }
    return true
  }

  /** Logs the page out and stops hearing it. */
  internal fun detach() {
    call("webLogout")
    view.removeJavascriptInterface(NAME)
  }

  companion object {
    private const val TAG = "WhiteboardJsBridge"
    const val NAME = "WhiteboardJsBridge"
    private const val PAGE_FUNCTION = "WebJSBridge"

    /** The page's address when the server config names none: the page shipped in the app's assets. */
    private const val DEFAULT_PAGE = "file:///android_asset/whiteboard/index.html"
    private val gson = Gson()

    /** Sets the page up on view for a channel: the page logs in with auth once loaded. */
    internal fun attach(
      view: NEWhiteboardView,
      appKey: String,
      serverConfig: NEWhiteboardServerConfig?,
      channelName: String?,
      userUuid: String,
      auth: WhiteBoardAuth?,
      listeners: ListenerRegistry<NERoomListener>,
    ): WhiteboardJsBridge {
      val login = mapOf(
        "appKey" to appKey,
        "channelName" to channelName,
        "userUuid" to userUuid,
        "checksum" to auth?.checksum,
        "nonce" to auth?.nonce,
        "curTime" to auth?.curTime,
        "serverConfig" to serverConfig,
      )
      return WhiteboardJsBridge(view, login, listeners).also {
        view.setWhiteboardJsBridge(it)
        view.addJavascriptInterface(it, NAME)
        view.loadUrl(serverConfig?.webServer ?: DEFAULT_PAGE)
      }
    }
  }
}
