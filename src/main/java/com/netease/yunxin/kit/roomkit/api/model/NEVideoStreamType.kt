package com.netease.yunxin.kit.roomkit.api.model

/** A remote video's resolution to receive. */
enum class NEVideoStreamType {
  HIGH,
  LOW,
}
