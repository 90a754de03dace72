/*
 * Wraps a whiteboard view as a Flutter platform view. It applies an optional background color at
 * construction and passes the view to the owner's callback when Flutter disposes it.
 */
package com.netease.yunxin.flutter.plugins.roomkit.whiteboard

import android.content.Context
import com.netease.yunxin.kit.roomkit.api.view.NEWhiteboardView
import io.flutter.plugin.platform.PlatformView

class WhiteboardViewPlatform(
    context: Context,
    id: Int,
    creationParams: Map<String, Any?>?,
    private val whiteboardViewDispose: (NEWhiteboardView) -> Unit
) :
    PlatformView {
    private var whiteboardView =
        NEWhiteboardView(context)
    private var roomUuid = creationParams?.get("roomUuid") as String
    override fun getView(): NEWhiteboardView {
        return whiteboardView
    }

    override fun dispose() {
        whiteboardViewDispose.invoke(whiteboardView)
    }

    init {
        // backgroundColor is optional, but when present it must be an Int; if it is absent, the
        // view keeps its default color.
        val backgroundColor: Int? = creationParams?.get("backgroundColor") as Int?
        if (backgroundColor != null) {
            whiteboardView.setBackgroundColor(backgroundColor)
        }
    }
}
