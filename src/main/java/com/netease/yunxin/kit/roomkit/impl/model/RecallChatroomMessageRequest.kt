/*
 * Names one chatroom message to recall by its message id and time tag.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class RecallChatroomMessageRequest(val msgId: String, val msgTimetag: Long)
