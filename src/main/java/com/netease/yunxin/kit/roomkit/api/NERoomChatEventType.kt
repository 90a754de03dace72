package com.netease.yunxin.kit.roomkit.api

/** What a chatroom notification message tells. */
enum class NERoomChatEventType {
  MEMBER_ENTER,
  MEMBER_EXIT,
  MESSAGE_RECALL,
  UNKNOWN,
}
