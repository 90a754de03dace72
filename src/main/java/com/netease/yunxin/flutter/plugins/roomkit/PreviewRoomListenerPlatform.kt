/*
 * Forwards the preview room's virtual background enable and disable notifications to Flutter.
 * Other preview events are left to NEPreviewRoomListenerAdapter.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.PreviewRoomEventSink
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RtcVirtualBackgroundSourceEvent
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomListenerAdapter

/** PreviewRoomListenerPlatform */
class PreviewRoomListenerPlatform constructor(private val eventSink: PreviewRoomEventSink?) :
    NEPreviewRoomListenerAdapter() {

    /**
     * The reason is widened to Long. When the sink is null, nothing is sent.
     */
    override fun onRtcVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
        eventSink?.onRtcVirtualBackgroundSourceEnabled(
            RtcVirtualBackgroundSourceEvent.Builder()
                .setRoomUuid("")
                .setEnabled(enabled)
                .setReason(reason.toLong())
                .build(), reply
        )
    }

    /**
     * Declared below the method but initialized during construction, so it is set before any
     * callback can use it. Dart's reply is ignored.
     */
    private val reply = PreviewRoomEventSink.Reply<Void> {
    }
}
