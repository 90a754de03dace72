/*
 * Lets members start and stop sharing the room's whiteboard through RoomRepository, and drives the
 * whiteboard page shown in one view. Sharing changes go to the server in coroutines tied to their
 * callbacks. Drawing settings go straight to the attached WhiteboardJsBridge and return a code at
 * once. A canvas must be set up with setupWhiteboardCanvas before those drawing calls have any
 * effect.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomWhiteboardController
import com.netease.yunxin.kit.roomkit.api.model.NEWhiteboardServerConfig
import com.netease.yunxin.kit.roomkit.api.view.NEWhiteboardView
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.whiteboard.bridge.WhiteboardJsBridge

/**
 * The room's whiteboard. Who shares it is the room property wbSharingUuid (events 10/11, heard as
 * onMemberWhiteboardStateChanged); the canvas is the whiteboard page on one view.
 */
internal class NERoomWhiteboardControllerImpl(
  private val appKey: String,
  private val serverConfig: NEWhiteboardServerConfig?,
  private val roomData: RoomData,
  private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
  private val roomRepository: RoomRepository,
  private val reporter: InRoomReporter,
) : CoroutineRunner(), NERoomWhiteboardController, IDestroyable {
  /**
   * The bridge of the view that is set up now; it is null before setup and after that view is
   * reset.
   */
  private var bridge: WhiteboardJsBridge? = null

  override val isSupported: Boolean
    get() = roomData.whiteboardChannelName != null

  override fun startWhiteboardShare(callback: NECallback<Unit>) {
    RoomLog.api(TAG, "startWhiteboardShare")
    launch(callback) { roomRepository.startWhiteboardShare(roomData.roomUuid) }
  }

  /**
   * Stopping your own share is the same request as stopping the local member's share by uuid.
   */
  override fun stopWhiteboardShare(callback: NECallback<Unit>) =
    stopMemberWhiteboardShare(roomData.localMember.uuid, callback)

  override fun stopMemberWhiteboardShare(userUuid: String, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "stopMemberWhiteboardShare: $userUuid")
    launch(callback) { roomRepository.stopWhiteboardShare(roomData.roomUuid, userUuid) }
  }

  override fun setupWhiteboardCanvas(view: NEWhiteboardView) {
    RoomLog.api(TAG, "setupWhiteboardCanvas")
    // Only one view is attached at a time, so the previous bridge is detached before the new view
    // is attached.
    bridge?.detach()
    bridge = WhiteboardJsBridge.attach(
      view, appKey, serverConfig, roomData.whiteboardChannelName, roomData.localMember.uuid,
      roomData.localMember.wbAuth, roomListenerRegistry,
    )
  }

  override fun resetWhiteboardCanvas(view: NEWhiteboardView) {
    RoomLog.api(TAG, "resetWhiteboardCanvas")
    // The views are compared by identity, so resetting a view that has since been replaced leaves
    // the current bridge alone.
    if (bridge?.view === view) {
      bridge?.detach()
      bridge = null
    }
  }

  override fun setEnableDraw(enable: Boolean) = callPage("enableDraw", mapOf("enable" to enable))

  override fun setCanvasBackgroundColor(color: String) =
    callPage("setCanvasBackgroundColor", mapOf("color" to color))

  override fun lockCameraWithContent(width: Int, height: Int) =
    callPage("lockCameraWithContent", mapOf("width" to width, "height" to height))

  private fun callPage(action: String, param: Map<String, Any?>): Int {
    RoomLog.api(TAG, "$action: $param")
    // Gives 0 when a bridge exists and its call returns a value, and -1 otherwise. For example,
    // setEnableDraw(true) before any canvas is set up gives -1.
    return bridge?.call(action, param)?.let { 0 } ?: -1
  }

  override fun destroy() {}

  companion object {
    private const val TAG = "WhiteboardController"
  }
}
