package com.netease.yunxin.kit.roomkit.api

/** What a chatroom notification message tells. */
enum class NERoomChatEventType(val type: Int) {
  ENTER(1),
  EXIT(2),
  RECALL(3),
  UNDEFINED(0),
}
