/*
 * Bridges the room's live-stream API calls to LiveRepository. Each call logs itself, then passes
 * the room's uuid and its arguments to the repository inside launch, together with the caller's
 * callback. Start and update replies carry the server's RoomLiveInfo and are mapped to the API's
 * NERoomLiveInfo. isSupported and liveInfo read roomData.liveState directly, and none of these
 * methods write it.
 */
package com.netease.yunxin.kit.roomkit.impl.live

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomLiveController
import com.netease.yunxin.kit.roomkit.api.NERoomLiveInfo
import com.netease.yunxin.kit.roomkit.api.NERoomLiveRequest
import com.netease.yunxin.kit.roomkit.api.NERoomLiveState
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamTaskInfo
import com.netease.yunxin.kit.roomkit.api.mapToLiveLayout
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.repository.LiveRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * The room's live streams. The live state itself follows the room's events (111 and the property
 * `live`), so liveInfo is what the room last heard.
 */
internal class LiveControllerImpl(
  private val roomData: RoomData,
  private val liveRepository: LiveRepository,
) : CoroutineRunner(), NERoomLiveController, IDestroyable {
  /**
   * Live streaming counts as supported only while the room carries a live state; a null liveState
   * means unsupported.
   */
  override val isSupported: Boolean
    get() = roomData.liveState != null

  override val liveInfo: NERoomLiveInfo?
    get() = roomData.liveState?.toLiveInfo()

  override fun startLive(request: NERoomLiveRequest, callback: NECallback<NERoomLiveInfo>) {
    RoomLog.api(TAG, "startLive: $request")
    launch(callback) { liveRepository.startLive(roomData.roomUuid, request).toLiveInfo() }
  }

  override fun updateLive(request: NERoomLiveRequest, callback: NECallback<NERoomLiveInfo>) {
    RoomLog.api(TAG, "updateLive: $request")
    launch(callback) { liveRepository.updateLive(roomData.roomUuid, request).toLiveInfo() }
  }

  override fun stopLive(callback: NECallback<Unit>) {
    RoomLog.api(TAG, "stopLive")
    launch(callback) { liveRepository.stopLive(roomData.roomUuid) }
  }

  override fun addLiveStreamTask(taskInfo: NERoomLiveStreamTaskInfo, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "addLiveStreamTask: ${taskInfo.taskId}")
    launch(callback) { liveRepository.addLiveStreamTask(roomData.roomUuid, taskInfo) }
  }

  override fun updateLiveStreamTask(taskInfo: NERoomLiveStreamTaskInfo, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "updateLiveStreamTask: ${taskInfo.taskId}")
    launch(callback) { liveRepository.updateLiveStreamTask(roomData.roomUuid, taskInfo) }
  }

  override fun removeLiveStreamTask(taskId: String, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "removeLiveStreamTask: $taskId")
    launch(callback) { liveRepository.removeLiveStreamTask(roomData.roomUuid, taskId) }
  }

  /**
   * Keeps the reply's code, requestId, msg and cost and converts only the payload, so a failed
   * reply with null data stays null.
   */
  private fun NEResult<RoomLiveInfo>.toLiveInfo() = NEResult(code, requestId, msg, cost, data?.toLiveInfo())

  /**
   * state goes through NERoomLiveState.fromValue and liveLayout through mapToLiveLayout. password
   * is a body property rather than a constructor field, so it is copied explicitly here.
   */
  private fun RoomLiveInfo.toLiveInfo() =
    NERoomLiveInfo(
      title, NERoomLiveState.fromValue(state), mapToLiveLayout(liveLayout), password, userUuidList,
      extensionConfig, taskId, pushUrl, pullHttpUrl, pullRtmpUrl, pullHlsUrl, chatRoomId,
    )

  /**
   * The controller holds nothing of its own, so there is nothing to release.
   */
  override fun destroy() {}

  companion object {
    private const val TAG = "LiveController"
  }
}
