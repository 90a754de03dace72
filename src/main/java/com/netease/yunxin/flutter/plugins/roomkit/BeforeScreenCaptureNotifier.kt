/*
 * Singleton callback that tells a RoomKitEventListener screen capture is about to start.
 */
package com.netease.yunxin.flutter.plugins.roomkit

internal object BeforeScreenCaptureNotifier : (RoomKitEventListener) -> Unit {
    override fun invoke(listener: RoomKitEventListener) {
        listener.onBeforeStartScreenCapture()
    }
}
