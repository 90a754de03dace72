/*
 * Runs a room's live stream through the room server. startLive and updateLive both send the map
 * that body builds from an NERoomLiveRequest and get back the room's live info. stopLive deletes
 * the live resource, and stream tasks are added, replaced and removed under its tasks path. Every
 * call returns the server's NEResult as it is.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.api.NERoomLiveRequest
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamTaskInfo
import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

internal interface LiveApi {
  @POST("v1/rooms/{room}/live")
  suspend fun startLive(@Path("room") roomUuid: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): NEResult<RoomLiveInfo>

  @PATCH("v1/rooms/{room}/live")
  suspend fun updateLive(@Path("room") roomUuid: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): NEResult<RoomLiveInfo>

  @DELETE("v1/rooms/{room}/live")
  suspend fun stopLive(@Path("room") roomUuid: String): NEResult<Unit>

  @POST("v1/rooms/{room}/live/tasks")
  suspend fun addLiveStreamTask(@Path("room") roomUuid: String, @Body task: NERoomLiveStreamTaskInfo): NEResult<Unit>

  @PUT("v1/rooms/{room}/live/tasks/{task}")
  suspend fun updateLiveStreamTask(
    @Path("room") roomUuid: String,
    @Path("task") taskId: String?,
    @Body task: NERoomLiveStreamTaskInfo
  ): NEResult<Unit>

  @DELETE("v1/rooms/{room}/live/tasks/{task}")
  suspend fun removeLiveStreamTask(@Path("room") roomUuid: String, @Path("task") taskId: String): NEResult<Unit>
}

/** The room server's calls for live streams. */
internal class LiveRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<LiveApi>(LiveApi::class.java, authorizationProvider) {

  /**
   * Start posts and update patches the same full body, so an update resends every field, not only
   * the changed ones.
   */
  suspend fun startLive(roomUuid: String, request: NERoomLiveRequest) = api.startLive(roomUuid, body(request))

  suspend fun updateLive(roomUuid: String, request: NERoomLiveRequest) = api.updateLive(roomUuid, body(request))

  /**
   * liveLayout is sent as its value rather than its name. The shared Gson omits null entries, so a
   * request with no password sends no password key at all.
   */
  private fun body(request: NERoomLiveRequest) =
    mapOf(
      "title" to request.title,
      "liveLayout" to request.liveLayout.value,
      "password" to request.password,
      "userUuidList" to request.userUuidList,
      "extensionConfig" to request.extensionConfig,
    )

  suspend fun stopLive(roomUuid: String) = api.stopLive(roomUuid)

  suspend fun addLiveStreamTask(roomUuid: String, task: NERoomLiveStreamTaskInfo) = api.addLiveStreamTask(roomUuid, task)

  /**
   * The task's own taskId fills the path. Retrofit rejects a null path value, so the task must
   * carry its id before an update.
   */
  suspend fun updateLiveStreamTask(roomUuid: String, task: NERoomLiveStreamTaskInfo) =
    api.updateLiveStreamTask(roomUuid, task.taskId, task)

  suspend fun removeLiveStreamTask(roomUuid: String, taskId: String) = api.removeLiveStreamTask(roomUuid, taskId)
}
