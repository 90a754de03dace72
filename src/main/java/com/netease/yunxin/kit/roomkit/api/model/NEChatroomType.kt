/*
 * The two kinds of chatroom: a common one and the waiting room's.
 */
package com.netease.yunxin.kit.roomkit.api.model

enum class NEChatroomType {
  COMMON,
  WAITING_ROOM,
}
