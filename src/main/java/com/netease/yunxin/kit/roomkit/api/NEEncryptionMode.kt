package com.netease.yunxin.kit.roomkit.api

/** Media encryption modes, in the RTC engine's order. */
enum class NEEncryptionMode {
  SM4_ECB,
}
