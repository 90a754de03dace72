package com.netease.yunxin.kit.roomkit.api.service

import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomListener
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomRtcController

class NEPreviewRoomParams

class NEPreviewRoomOptions

/** A camera preview outside any room. */
interface NEPreviewRoomContext {
  val previewController: NEPreviewRoomRtcController

  fun addPreviewRoomListener(listener: NEPreviewRoomListener)

  fun removePreviewRoomListener(listener: NEPreviewRoomListener)
}
