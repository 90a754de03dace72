package com.netease.yunxin.kit.roomkit.api.model

/** What an audio dump writes, in the RTC engine's order. */
enum class NEAudioDumpType {
  PCM,
  ALL,
  WAV,
}
