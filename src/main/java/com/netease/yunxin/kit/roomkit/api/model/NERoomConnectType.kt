/*
 * The two connection changes: a disconnect and a reconnect.
 */
package com.netease.yunxin.kit.roomkit.api.model

enum class NERoomConnectType {
  Disconnect,
  Reconnect,
}
