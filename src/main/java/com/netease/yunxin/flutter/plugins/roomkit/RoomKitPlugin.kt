/*
 * Serves as the plugin entry point, passing Flutter engine attach and detach to every platform
 * handler in the list. Activity lifecycle events go only to the shared ActivityResultLauncher. A
 * detach and reattach for a configuration change is handled the same way as a full detach and
 * attach, so the launcher is rebound to each new activity binding.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class RoomKitPlugin : FlutterPlugin, ActivityAware {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        platforms.forEach { it.onAttachedToEngine(binding) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        platforms.forEach { it.onDetachedFromEngine(binding) }
    }

    private val activityResultLauncher = ActivityResultLauncher()

    /**
     * This list must stay after activityResultLauncher. Property initializers run in declaration
     * order, so moving the list above it would hand RoomRtcControllerPlatform a null launcher.
     */
    private val platforms = listOf<IPlatform>(
        RoomKitPlatform(),
        AuthServicePlatform(),
        RoomServicePlatform(),
        RoomContextPlatform(),
        RoomChatControllerPlatform(),
        RoomRtcControllerPlatform(activityResultLauncher),
        PreviewRoomRtcControllerPlatform(),
        RoomWhiteboardControllerPlatform(),
        RoomRtcRenderPlatform(),
        RoomLiveControllerPlatform(),
        MessageServicePlatform(),
        RoomSeatControllerPlatform(),
        WaitingRoomControllerPlatform(),
        NosServicePlatform(),
        RoomSipControllerPlatform(),
        RoomAppControllerPlatform(),
        RoomAnnotationControllerPlatform(),
    )

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityResultLauncher.onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activityResultLauncher.onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityResultLauncher.onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        activityResultLauncher.onDetachedFromActivity()
    }
}
