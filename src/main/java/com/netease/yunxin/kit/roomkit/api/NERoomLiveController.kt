package com.netease.yunxin.kit.roomkit.api

/** The room's live controller: one live stream of the room, and its stream tasks. */
interface NERoomLiveController {
  val isSupported: Boolean

  /** The room's live stream as last known, or null when the room has no live. */
  val liveInfo: NERoomLiveInfo?

  fun startLive(request: NERoomLiveRequest, callback: NECallback<NERoomLiveInfo>)

  fun updateLive(request: NERoomLiveRequest, callback: NECallback<NERoomLiveInfo>)

  fun stopLive(callback: NECallback<Unit>)

  fun addLiveStreamTask(taskInfo: NERoomLiveStreamTaskInfo, callback: NECallback<Unit>)

  fun updateLiveStreamTask(taskInfo: NERoomLiveStreamTaskInfo, callback: NECallback<Unit>)

  fun removeLiveStreamTask(taskId: String, callback: NECallback<Unit>)
}

/** What to stream: title, layout, who is shown, and the viewers' password. */
data class NERoomLiveRequest(
  val title: String,
  val liveLayout: NERoomLiveLayout,
  val password: String?,
  val userUuidList: List<String>,
  val extensionConfig: String?,
)

data class NERoomLiveInfo(
  val title: String?,
  val state: NERoomLiveState,
  val liveLayout: NERoomLiveLayout,
  val password: String?,
  val userUuidList: List<String>?,
  val extensionConfig: String?,
  val taskId: String?,
  val pushUrl: String?,
  val pullHttpUrl: String?,
  val pullRtmpUrl: String?,
  val pullHlsUrl: String?,
  val chatRoomId: String?,
)

enum class NERoomLiveState(val value: Int) {
  IDLE(0),
  STARTED(1),
  ENDED(2);

  companion object {
    fun fromValue(value: Int): NERoomLiveState = values().find { it.value == value } ?: IDLE
  }
}

enum class NERoomLiveLayout(val value: Int) {
  NONE(0),
  GALLERY(1),
  FOCUS(2),
  SCREEN_SHARE(3),
}

/** The layout of the given value; NONE for an unknown one. */
fun mapToLiveLayout(value: Int): NERoomLiveLayout =
  NERoomLiveLayout.values().find { it.value == value } ?: NERoomLiveLayout.NONE
