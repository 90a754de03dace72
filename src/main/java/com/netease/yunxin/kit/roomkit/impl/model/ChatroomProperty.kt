/*
 * Chatroom property payload holding an optional roomId, which is null when absent.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class ChatroomProperty(val roomId: String? = null)
