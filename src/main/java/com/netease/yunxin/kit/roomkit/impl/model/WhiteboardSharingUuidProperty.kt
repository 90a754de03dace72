/*
 * Wraps one nullable string value, null when not given, for the whiteboard-sharing property.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class WhiteboardSharingUuidProperty(val value: String? = null)
