/*
 * Server-side live stream record. password sits outside the constructor, so the data class's
 * equals, hashCode, copy and toString ignore it.
 */
package com.netease.yunxin.kit.roomkit.impl.live

/** The room's live stream as the server keeps it. */
data class RoomLiveInfo(
  val title: String? = null,
  val state: Int = 0,
  val liveLayout: Int = 0,
  val userUuidList: List<String>? = null,
  val extensionConfig: String? = null,
  val taskId: String? = null,
  val pushUrl: String? = null,
  val pullHttpUrl: String? = null,
  val pullRtmpUrl: String? = null,
  val pullHlsUrl: String? = null,
  val chatRoomId: String? = null,
) {
  var password: String? = null
}
