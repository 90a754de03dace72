/*
 * Four version strings: one for the room kit and one each for its IM, RTC and whiteboard SDKs.
 */
package com.netease.yunxin.kit.roomkit.api

data class NESDKVersions(
  val roomKitVersion: String,
  val imVersion: String,
  val rtcVersion: String,
  val whiteboardVersion: String,
)
