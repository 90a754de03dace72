/*
 * Configures a WebView for the whiteboard page: JavaScript on, media playback allowed without a
 * user gesture, SSL errors logged, page alerts shown as native dialogs and file inputs routed to a
 * WhiteboardJsBridge. The chrome client gets a lambda rather than the bridge, and that lambda
 * reads this view's bridge field at call time, so the bridge may be set after construction.
 */
package com.netease.yunxin.kit.roomkit.api.view

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.net.http.SslError
import android.util.AttributeSet
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.whiteboard.bridge.WhiteboardJsBridge

class NEWhiteboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  WebView(context, attrs) {

  private var whiteboardJsBridge: WhiteboardJsBridge? = null

  class FixWebViewClient : WebViewClient() {
    // Logs the SSL error and leaves it to the platform's default handling, which cancels the load
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
      RoomLog.e(TAG, error.toString())
      super.onReceivedSslError(view, handler, error)
    }
  }

  class FixWebChromeClient(
    private val context: Context,
    private val showFileChooser:
      (filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams) -> Boolean
  ) : WebChromeClient() {

    private var whiteboardJsBridge: WhiteboardJsBridge? = null

    override fun onJsAlert(
      view: WebView,
      url: String,
      message: String,
      result: JsResult
    ): Boolean {
      // Returning true claims the alert; the dialog is non-cancelable, so the only way out is OK,
      // which calls result.confirm and unblocks the page's script.
      AlertDialog.Builder(view.context)
        .setTitle("Alert")
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
        .setCancelable(false)
        .create()
        .show()
      return true
    }

    override fun onShowFileChooser(
      webView: WebView,
      filePathCallback: ValueCallback<Array<Uri>>,
      fileChooserParams: FileChooserParams
    ): Boolean {
      // True means the bridge will invoke the callback later; false tells WebView the request was
      // not handled.
      return showFileChooser(filePathCallback, fileChooserParams)
    }
  }

  init {
    settings.mediaPlaybackRequiresUserGesture = false
    settings.javaScriptEnabled = true
    // With no bridge set yet, the elvis yields false, so a file input opened before
    // setWhiteboardJsBridge is not handled.
    webChromeClient = FixWebChromeClient(context) { filePathCallback, fileChooserParams ->
      whiteboardJsBridge?.setFileValueCallback(fileChooserParams.acceptTypes, filePathCallback)
        ?: false
    }
    webViewClient = FixWebViewClient()
  }

  fun setWhiteboardJsBridge(whiteboardJsBridge: WhiteboardJsBridge) {
    this.whiteboardJsBridge = whiteboardJsBridge
  }

  companion object {
    const val TAG = "NEWhiteboardView"
  }
}
