package com.netease.yunxin.kit.roomkit.api

/** A camera preview outside any room. */
interface NEPreviewRoomContext {
  val previewController: NEPreviewRoomRtcController

  fun addPreviewRoomListener(listener: NEPreviewRoomListener)

  fun removePreviewRoomListener(listener: NEPreviewRoomListener)
}
