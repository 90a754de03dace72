package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.api.view.NEWhiteboardView

/**
 * The room's whiteboard controller: who shares the whiteboard, and the whiteboard page shown on a
 * view. The canvas calls return 0 when the call reached the page, -1 when no canvas is set up.
 */
interface NERoomWhiteboardController {
  val isSupported: Boolean

  fun startWhiteboardShare(callback: NECallback<Unit>)

  fun stopWhiteboardShare(callback: NECallback<Unit>)

  fun stopMemberWhiteboardShare(userUuid: String, callback: NECallback<Unit>)

  fun setupWhiteboardCanvas(view: NEWhiteboardView)

  fun resetWhiteboardCanvas(view: NEWhiteboardView)

  fun setEnableDraw(enable: Boolean): Int

  fun setCanvasBackgroundColor(color: String): Int

  fun lockCameraWithContent(width: Int, height: Int): Int
}
