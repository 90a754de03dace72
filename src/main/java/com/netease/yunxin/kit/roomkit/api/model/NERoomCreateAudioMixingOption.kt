package com.netease.yunxin.kit.roomkit.api.model

/** A music file mixed into my audio: how often, how loud, to whom and from where it plays. */
data class NERoomCreateAudioMixingOption(
  val path: String,
  val loopCount: Int,
  val sendEnabled: Boolean,
  val sendVolume: Int,
  val playbackEnabled: Boolean,
  val playbackVolume: Int,
  val startTimeStamp: Long,
  val sendWithAudioType: NERoomRtcAudioStreamType,
)
