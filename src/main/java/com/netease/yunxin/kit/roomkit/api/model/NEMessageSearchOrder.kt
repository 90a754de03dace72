package com.netease.yunxin.kit.roomkit.api.model

/** FORWARD reads messages after the start time, oldest first; BACKWARD before it, newest first. */
enum class NEMessageSearchOrder {
  FORWARD,
  BACKWARD,
}
