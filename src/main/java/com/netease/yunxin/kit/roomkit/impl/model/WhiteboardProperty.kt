/*
 * Holds a whiteboard channel name, which is null when the property carries none.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class WhiteboardProperty(val channelName: String? = null)
