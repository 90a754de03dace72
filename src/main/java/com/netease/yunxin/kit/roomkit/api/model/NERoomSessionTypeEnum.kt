package com.netease.yunxin.kit.roomkit.api.model

/** The kind of a message session; P2P is the session with one other user. */
enum class NERoomSessionTypeEnum(val value: Int) {
  None(-1),
  P2P(0),
}
