package com.netease.yunxin.flutter.plugins.roomkit

/** Host hooks around screen sharing, e.g. to run a media-projection foreground service. */
interface RoomKitEventListener {
    fun onBeforeStartScreenCapture()

    fun onScreenShareStarted()
}
