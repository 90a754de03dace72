/*
 * The kinds of chat message, one per NERoomChatMessage sub-interface.
 */
package com.netease.yunxin.kit.roomkit.api

enum class NERoomChatMessageType {
  TEXT,
  IMAGE,
  FILE,
  CUSTOM,
  NOTIFACATION,
}
