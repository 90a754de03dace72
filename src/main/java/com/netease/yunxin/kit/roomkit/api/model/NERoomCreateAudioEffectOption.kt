package com.netease.yunxin.kit.roomkit.api.model

/** A sound effect played into my audio; progressInterval is how often its progress is told. */
data class NERoomCreateAudioEffectOption(
  val path: String,
  val loopCount: Int,
  val sendEnabled: Boolean,
  val sendVolume: Int,
  val playbackEnabled: Boolean,
  val playbackVolume: Int,
  val startTimeStamp: Long,
  val progressInterval: Long,
  val sendWithAudioType: NERoomRtcAudioStreamType,
)
