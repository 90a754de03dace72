/*
 * Audio, video and subVideo states; each flag is true only for value 1, so null or 0 reads as off.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class StreamsInfo(
  val audio: StreamInfo? = null,
  val video: StreamInfo? = null,
  val subVideo: StreamInfo? = null,
) {
  val isAudioOn: Boolean
    get() = audio?.value == 1

  val isVideoOn: Boolean
    get() = video?.value == 1

  val isSubVideoOn: Boolean
    get() = subVideo?.value == 1
}
