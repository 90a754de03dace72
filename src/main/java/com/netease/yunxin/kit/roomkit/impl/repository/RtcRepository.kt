package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.PUT
import retrofit2.http.Path

internal interface RtcApi {
  @PUT("v1/rooms/{room}/members/{user}/streams/{type}")
  suspend fun openStream(
    @Path("room") roomUuid: String,
    @Path("user") userUuid: String,
    @Path("type") type: String,
    @Body body: Map<String, @JvmSuppressWildcards Any?>
  ): NEResult<Unit>

  @DELETE("v1/rooms/{room}/members/{user}/streams/{type}")
  suspend fun closeStream(
    @Path("room") roomUuid: String,
    @Path("user") userUuid: String,
    @Path("type") type: String
  ): NEResult<Unit>

  @DELETE("v1/rooms/{room}/members/{user}/streams")
  suspend fun resetStreams(@Path("room") roomUuid: String, @Path("user") userUuid: String): NEResult<Unit>

  @PUT("v1/rooms/{room}/members/{user}/audioConnection")
  suspend fun updateAudioConnection(
    @Path("room") roomUuid: String,
    @Path("user") userUuid: String,
    @Body body: Map<String, @JvmSuppressWildcards Any?>
  ): NEResult<Unit>
}

/**
 * The room server's calls for RTC stream states and member media controls. A stream type is
 * "audio", "video" or "subVideo" (the screen share); the server tells every member of each change
 * with room events 40 (on), 41 (off) and 42 (all off).
 */
internal class RtcRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<RtcApi>(RtcApi::class.java, authorizationProvider) {

  /** Turns a member's stream on or off: one's own, or as host or cohost anyone's. */
  suspend fun updateStreamState(roomUuid: String, userUuid: String, type: String, on: Boolean) =
    if (on) {
      api.openStream(roomUuid, userUuid, type, mapOf("value" to 1))
    } else {
      api.closeStream(roomUuid, userUuid, type)
    }

  /** Turns all my streams off, as when I leave the room's RTC channel. */
  suspend fun resetStreams(roomUuid: String, userUuid: String) = api.resetStreams(roomUuid, userUuid)

  suspend fun updateAudioConnection(roomUuid: String, userUuid: String, connected: Boolean) =
    api.updateAudioConnection(roomUuid, userUuid, mapOf("connected" to connected))
}
