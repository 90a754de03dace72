/*
 * Immutable value pairing a FlutterVideoRenderer with a roomUuid, compared by both fields.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.rtc.FlutterVideoRenderer

internal data class RenderEntry(val roomUuid: String, val render: FlutterVideoRenderer)
