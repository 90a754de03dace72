package com.netease.yunxin.kit.roomkit.api

/** One captured video frame handed to the video frame callback. */
class NERoomVideoFrame(
  val width: Int,
  val height: Int,
  val rotation: Int,
  val timestamp: Long,
  val data: ByteArray?,
)
