/*
 * Drives annotation through a WhiteboardJsBridge bound to one NEWhiteboardView at a time.
 * setupCanvas attaches a new bridge and detaches any earlier one, and resetCanvas drops the bridge
 * only for the view it is attached to. Page actions go through callPage, which returns 0 when the
 * bridge's call gives a value and -1 otherwise. isSupported and isAnnotationEnabled read RoomData
 * directly.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NERoomAnnotationController
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NEWhiteboardServerConfig
import com.netease.yunxin.kit.roomkit.api.view.NEWhiteboardView
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.whiteboard.bridge.WhiteboardJsBridge

/**
 * The room's annotation canvas over a shared screen: the whiteboard page on the room's annotation
 * channel. Whether annotation is on is the room property annotationState.
 */
internal class NERoomAnnotationControllerImpl(
  private val appKey: String,
  private val serverConfig: NEWhiteboardServerConfig?,
  private val roomData: RoomData,
  private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
  private val reporter: InRoomReporter,
) : CoroutineRunner(), NERoomAnnotationController, IDestroyable {
  private var bridge: WhiteboardJsBridge? = null

  override val isSupported: Boolean
    get() = roomData.annotationChannelName != null

  override val isAnnotationEnabled: Boolean
    get() = roomData.isAnnotationEnabled

  override fun setupCanvas(view: NEWhiteboardView) {
    RoomLog.api(TAG, "setupCanvas")
    // Detaches the earlier bridge first, so a second setupCanvas leaves a single live bridge.
    bridge?.detach()
    bridge = WhiteboardJsBridge.attach(
      view, appKey, serverConfig, roomData.annotationChannelName, roomData.localMember.uuid,
      roomData.localMember.annotationAuth, roomListenerRegistry,
    )
  }

  override fun resetCanvas(view: NEWhiteboardView) {
    RoomLog.api(TAG, "resetCanvas")
    // Identity comparison: resetting a view other than the attached one leaves the bridge in
    // place.
    if (bridge?.view === view) {
      bridge?.detach()
      bridge = null
    }
  }

  override fun setEnableDraw(enable: Boolean) = callPage("enableDraw", mapOf("enable" to enable))

  override fun lockCameraWithContent(width: Int, height: Int) =
    callPage("lockCameraWithContent", mapOf("width" to width, "height" to height))

  private fun callPage(action: String, param: Map<String, Any?>): Int {
    RoomLog.api(TAG, "$action: $param")
    // The call's value is discarded; any non-null value maps to 0. With no canvas set up, or a
    // null from call, the result is -1.
    return bridge?.call(action, param)?.let { 0 } ?: -1
  }

  override fun destroy() {}

  companion object {
    private const val TAG = "AnnotationController"
  }
}
