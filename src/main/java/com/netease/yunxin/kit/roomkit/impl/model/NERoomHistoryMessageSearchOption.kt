package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.model.NEMessageSearchOrder

/**
 * Which chatroom messages to read: at most limit, from startTime on in the given order. A start
 * time of 0 reads from the newest message (BACKWARD) or the oldest (FORWARD).
 */
data class NERoomHistoryMessageSearchOption(
  val startTime: Long,
  val limit: Int,
  val order: NEMessageSearchOrder,
  val chatroomType: NEChatroomType,
)
