package com.netease.yunxin.kit.roomkit.impl.whiteboard.bridge

import android.net.Uri
import android.webkit.ValueCallback

/** The bridge between the whiteboard page and the room's whiteboard controller. */
class WhiteboardJsBridge {
  private var fileValueCallback: ValueCallback<Array<Uri>>? = null

  /** Keeps the page's file request; returns whether it will be answered. */
  fun setFileValueCallback(acceptTypes: Array<String>, callback: ValueCallback<Array<Uri>>): Boolean {
    fileValueCallback = callback
    return false
  }
}
