/*
 * Per-role media settings grouped as audio, video and screen parts; each part defaults to null, so
 * only the given parts are set.
 */
package com.netease.yunxin.kit.roomkit.api

data class NERoleParams(
  val audio: NERoleAudioParams? = null,
  val video: NERoleVideoParams? = null,
  val screen: NERoleScreenParams? = null,
)

data class NERoleAudioParams(val profile: String, val scenario: String)

data class NERoleVideoParams(val width: Int, val height: Int, val fps: Int)

data class NERoleScreenParams(val videoProfile: String, val fps: Int)
