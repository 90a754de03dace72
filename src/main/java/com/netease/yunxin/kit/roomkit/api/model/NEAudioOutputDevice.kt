package com.netease.yunxin.kit.roomkit.api.model

/** Where audio plays, in the RTC engine's order. */
enum class NEAudioOutputDevice {
  SPEAKER_PHONE,
  WIRED_HEADSET,
  EARPIECE,
  BLUETOOTH_HEADSET,
}
