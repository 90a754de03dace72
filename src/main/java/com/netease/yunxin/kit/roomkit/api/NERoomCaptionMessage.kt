package com.netease.yunxin.kit.roomkit.api

/** One caption of what a member said; isFinal is false while the sentence is still recognized. */
data class NERoomCaptionMessage(
  val fromUserUuid: String,
  val timestamp: Long,
  val isFinal: Boolean,
  val content: String,
)
