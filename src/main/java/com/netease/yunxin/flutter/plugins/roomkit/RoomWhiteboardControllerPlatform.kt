/*
 * Serves Flutter's whiteboard requests on Android by resolving the room context for a room id and
 * forwarding each request to its whiteboard controller. Attaching to the engine registers this
 * object as the Pigeon handler and also registers a platform view factory. Asynchronous operations
 * reply through simpleCallback, while the synchronous setters reply at once with a code wrapped by
 * consequence. A null lookup chain replies with roomContextNotFound.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.flutter.plugins.roomkit.whiteboard.WhiteboardViewFactory
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NERoomService

import io.flutter.embedding.engine.plugins.FlutterPlugin

internal class RoomWhiteboardControllerPlatform :
    Pigeon.RoomWhiteboardControllerApi, IPlatform {

  private val roomService by lazy { NERoomKit.instance.getService(NERoomService::class.java) }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    Pigeon.RoomWhiteboardControllerApi.setup(binding.binaryMessenger, this)
    // Flutter creates the native view only for a Dart-side platform view whose viewType equals
    // this exact string.
    binding.platformViewRegistry
        .registerViewFactory("com.netease.yunxin.flutter.plugins.roomkit/whiteboardView/0", (WhiteboardViewFactory(0)))
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    Pigeon.RoomWhiteboardControllerApi.setup(binding.binaryMessenger, null)
  }

  override fun startWhiteboardShare(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    roomService
      .getRoomContext(roomUuid)
      ?.whiteboardController
      ?.startWhiteboardShare(simpleCallback(result))
      ?: result.success(roomContextNotFound)
  }

  override fun stopWhiteboardShare(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
    roomService
      .getRoomContext(roomUuid)
      ?.whiteboardController
      ?.stopWhiteboardShare(simpleCallback(result))
      ?: result.success(roomContextNotFound)
  }

  override fun stopMemberWhiteboardShare(
    roomUuid: String,
    userUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService
      .getRoomContext(roomUuid)
      ?.whiteboardController
      ?.stopMemberWhiteboardShare(userUuid, simpleCallback(result))
      ?: result.success(roomContextNotFound)
  }

  override fun setEnableDraw(
    roomUuid: String,
    enable: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.whiteboardController?.setEnableDraw(enable)
      ?.apply {
        // The controller's return value is not forwarded, so the reply is always consequence(0).
        // Because apply returns its non-null receiver, the elvis fallback never runs after a
        // reply.
        result.success(consequence(0))
      } ?: result.success(roomContextNotFound)
  }

  override fun setCanvasBackgroundColor(
    roomUuid: String,
    color: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.whiteboardController?.setCanvasBackgroundColor(color)
      ?.apply {
        // The code returned by the controller, which is this inside apply, becomes the reply.
        result.success(consequence(this))
      } ?: result.success(roomContextNotFound)
  }

  override fun lockCameraWithContent(
    roomUuid: String,
    width: Long,
    height: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // Pigeon delivers Long values, and toInt keeps only the low 32 bits, so 4294967297 becomes 1.
    roomService.getRoomContext(roomUuid)?.whiteboardController?.lockCameraWithContent(
        width.toInt(),
        height.toInt()
      )?.apply {
        result.success(consequence(this))
      } ?: result.success(roomContextNotFound)
  }
}
