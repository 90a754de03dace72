/*
 * Builds one platform view per Flutter request. The room id in the creation arguments selects a
 * room context, and the new view's canvas is attached to either the whiteboard controller or the
 * annotation controller. The view is given a callback that detaches that same canvas when Flutter
 * disposes it.
 */
package com.netease.yunxin.flutter.plugins.roomkit.whiteboard

import android.content.Context
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Creates whiteboard platform views. A [type] of 0 binds the view to the room's
 * whiteboard, any other value binds it to the room's annotation canvas.
 */
class WhiteboardViewFactory(val type: Int) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        if (context == null) {
            error("Unable to create WhiteboardView without context")
        }
        val params = args as Map<String, Any?>?
        val roomUuid = params?.get("roomUuid") as String
        // If no room matches, this is null, and the setup below and the reset in the callback are
        // both silently skipped.
        val roomContext =
            NERoomKit.instance.getService(NERoomService::class.java).getRoomContext(roomUuid)
        val whiteboardView = WhiteboardViewPlatform(context, viewId, params) {
            if (type == 0) {
                roomContext?.whiteboardController?.resetWhiteboardCanvas(it)
            } else {
                roomContext?.annotationController?.resetCanvas(it)
            }
        }
        if (type == 0) {
            roomContext?.whiteboardController?.setupWhiteboardCanvas(whiteboardView.view)
        } else {
            roomContext?.annotationController?.setupCanvas(whiteboardView.view)
        }
        return whiteboardView
    }
}
