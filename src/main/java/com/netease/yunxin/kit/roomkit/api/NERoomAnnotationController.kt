package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.api.view.NEWhiteboardView

/**
 * The room's annotation controller: the annotation page shown on a view. The canvas calls return 0
 * when the call reached the page, -1 when no canvas is set up.
 */
interface NERoomAnnotationController {
  val isSupported: Boolean

  /** Whether the room has annotation on (the room property annotationState is "1"). */
  val isAnnotationEnabled: Boolean

  fun setupCanvas(view: NEWhiteboardView)

  fun resetCanvas(view: NEWhiteboardView)

  fun setEnableDraw(enable: Boolean): Int

  fun lockCameraWithContent(width: Int, height: Int): Int
}
