/*
 * Runs room creation, joining, invite handling, preview and archive queries through repositories
 * from RepositoryCenter, each request in a coroutine tied to its callback. A successful join
 * builds a RoomContextImpl from the join reply and stores it by room uuid, and the context's close
 * hook removes it again. A join still in flight is kept as a Job so that cancelJoinRoom can cancel
 * it. Preview makes no network call and answers at once.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.model.NERoomRecord
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomContext
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.Snapshot
import com.netease.yunxin.kit.roomkit.impl.model.castUnit
import com.netease.yunxin.kit.roomkit.impl.model.mapData
import com.netease.yunxin.kit.roomkit.impl.repository.InviteRepository
import com.netease.yunxin.kit.roomkit.impl.repository.NimRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.rtc.PreviewControllerImpl
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job

/** Creates and joins rooms, and keeps the context of each joined room until it closes. */
internal class RoomServiceImpl(private val authorizationProvider: AuthorizationProvider) :
  CoroutineRunner(), NERoomService {

  /**
   * Joined rooms by uuid. There is at most one context per room uuid, and a new join replaces the
   * old entry.
   */
  private val roomContexts = ConcurrentHashMap<String, RoomContextImpl>()
  /**
   * Joins that are still running, by room uuid. An entry is removed when its job completes or is
   * cancelled.
   */
  private val joiningJobs = ConcurrentHashMap<String, Job>()

  /**
   * The context of the last previewRoom call; each call replaces it.
   */
  override var previewRoomContext: NEPreviewRoomContext? = null
    private set

  override fun createRoom(
    params: NECreateRoomParams,
    options: NECreateRoomOptions,
    callback: NECallback<Unit>
  ) {
    RoomLog.api(TAG, "createRoom: $params $options")
    launch(callback) {
      RepositoryCenter.ofRepo(RoomRepository::class.java, authorizationProvider)
        .createRoom(params, options).castUnit()
    }
  }

  override fun joinRoom(
    params: NEJoinRoomParams,
    options: NEJoinRoomOptions,
    callback: NECallback<NERoomContext>
  ) {
    RoomLog.api(TAG, "joinRoom: $params")
    val roomUuid = params.roomUuid
    launch(callback) {
      val injected = params.injectedAuthorization
      // The current user acts as agent only when the join carries injected authorization and agent
      // mode is on; otherwise agentUser is null.
      val agentUser = if (injected != null && params.agentMode) {
        SDKContext.current.getCurrentUserAuthorization()
      } else {
        null
      }
      // Requests for this room use the injected authorization if there is one, and the service's
      // own provider otherwise.
      val provider = injected?.let { InjectedAuthorizationProvider(it, agentUser) } ?: authorizationProvider
      val result = RepositoryCenter.ofRepo(RoomRepository::class.java, provider).joinRoomV2(params, options)
      val data = result.data
      if (!result.isSuccess() || data == null) {
        // A failed join, or one with no data, reports the server's code, request id and message
        // with no context.
        return@launch NEResult(result.code, result.requestId, result.msg)
      }
      // The reply's room config is required here. The reply's sequence, room and members form the
      // first snapshot handed to the context.
      val response = JoinRoomResponse(
        data.room.config!!,
        RoomSnapshotResult(data.sequence, Snapshot(data.room, data.members)),
        JoinRoomResult(data.member, data.room)
      )
      // Any existing entry for this uuid is taken out and logged before the new context is stored.
      roomContexts.remove(roomUuid)?.let { RoomLog.w(TAG, "replace room context: $roomUuid") }
      // The close hook uses remove(key, value), so a context that closes after being replaced
      // leaves the newer context for the same uuid in place.
      val context = RoomContextImpl(
        agentUser?.user,
        provider,
        params,
        options,
        SDKContext.current.options.serverConfig,
        response.templateResult,
        response.firstSnapshotResult,
        response.joinResult,
      ) { closed -> roomContexts.remove(closed.roomUuid, closed) }
      roomContexts[roomUuid] = context
      NEResult<NERoomContext>(0, result.requestId, result.msg, data = context)
    }.also { job ->
      if (!job.isCompleted) joiningJobs[roomUuid] = job
      // remove(key, job) drops only this job, so a later join for the same room keeps its own
      // entry. A job that is already done is never stored, and its completion handler runs at
      // once.
      job.invokeOnCompletion { joiningJobs.remove(roomUuid, job) }
    }
  }

  override fun joinRoomByInvite(
    params: NEJoinRoomParams,
    options: NEJoinRoomOptions,
    callback: NECallback<NERoomContext>
  ) {
    // This sets the flag on the caller's own params object before the ordinary join path runs.
    params.isInvite = true
    joinRoom(params, options, callback)
  }

  override fun cancelJoinRoom(roomUuid: String): Int {
    RoomLog.api(TAG, "cancelJoinRoom: $roomUuid")
    // Gives -1 when no join is pending for the uuid, and 0 after cancelling. The entry is taken
    // out at once, so a second cancel gives -1.
    val job = joiningJobs.remove(roomUuid) ?: return -1
    job.cancel()
    return 0
  }

  override fun rejectInvite(roomUuid: String, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "rejectInvite: $roomUuid")
    launch(callback) {
      RepositoryCenter.ofRepo(InviteRepository::class.java, authorizationProvider).rejectInvite(roomUuid)
    }
  }

  override fun previewRoom(
    params: NEPreviewRoomParams,
    options: NEPreviewRoomOptions,
    callback: NECallback<NEPreviewRoomContext>
  ) {
    RoomLog.api(TAG, "previewRoom")
    // Each preview has its own listener registry, shared by the controller and the returned
    // context.
    val listeners = ListenerRegistry<NEPreviewRoomListener>()
    val controller = PreviewControllerImpl(
      params, options, SDKContext.current.options.serverConfig?.rtcServerConfig, listeners
    )
    val context = object : NEPreviewRoomContext {
      override val previewController = controller

      override fun addPreviewRoomListener(listener: NEPreviewRoomListener) = listeners.addListener(listener)

      override fun removePreviewRoomListener(listener: NEPreviewRoomListener) =
        listeners.removeListener(listener)
    }
    previewRoomContext = context
    // Answered synchronously with code 0; no request is made.
    callback.onResult(0, null, context)
  }

  override fun getRoomContext(roomUuid: String): NERoomContext? = roomContexts[roomUuid]

  override fun getRoomCloudRecordList(roomArchiveId: String, callback: NECallback<List<NERoomRecord>>) {
    RoomLog.api(TAG, "getRoomCloudRecordList: $roomArchiveId")
    launch(callback) {
      val result = RepositoryCenter.ofRepo(RoomRepository::class.java, authorizationProvider)
        .getRoomCloudRecordList(roomArchiveId)
      // Keeps the result's code, request id, message and cost, and unwraps the record list; when
      // there is no data, the list is null.
      NEResult(result.code, result.requestId, result.msg, result.cost, result.data?.recordList)
    }
  }

  override fun fetchChatroomHistoryMessages(
    roomArchiveId: String,
    option: NERoomHistoryMessageSearchOption,
    callback: NECallback<List<NERoomChatMessage>>
  ) {
    RoomLog.api(TAG, "fetchChatroomHistoryMessages: $roomArchiveId $option")
    launch(callback) {
      RepositoryCenter.ofRepo(NimRepository::class.java, authorizationProvider)
        .fetchArchiveHistoryMessages(roomArchiveId, option)
        .mapData { messages -> messages.map { it.toRoomChatMessage(null) } }
    }
  }

  override fun downloadAttachment(messageUuid: String, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "downloadAttachment: $messageUuid")
    launch(callback) {
      RepositoryCenter.ofRepo(NimRepository::class.java, authorizationProvider)
        .downloadAttachment(messageUuid) { _, _ -> }
    }
  }

  companion object {
    private const val TAG = "RoomService"
  }
}
