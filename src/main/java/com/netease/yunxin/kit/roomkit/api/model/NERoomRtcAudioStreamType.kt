package com.netease.yunxin.kit.roomkit.api.model

/** The audio stream a mix or effect is sent in. */
enum class NERoomRtcAudioStreamType {
  NERtcAudioStreamTypeMain,
  NERtcAudioStreamTypeSub,
}
