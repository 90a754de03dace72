/*
 * Wraps the room server's seat endpoints as suspending calls. Three getters read the seat state,
 * the request list and the invitation list. The action calls build a request object from plain
 * arguments (an action code, an optional seat index, a target user or a flag) and answer only
 * success or failure. SeatRepository builds those bodies, so callers never construct the request
 * models themselves. Nothing is kept between calls beyond the API instance the base class holds.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.api.service.NESeatInfo
import com.netease.yunxin.kit.roomkit.api.service.NESeatInvitationItem
import com.netease.yunxin.kit.roomkit.api.service.NESeatRequestItem
import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.model.ChangeSeatStateRequest
import com.netease.yunxin.kit.roomkit.impl.model.ExecuteHostSeatActionRequest
import com.netease.yunxin.kit.roomkit.impl.model.ExecuteUserSeatActionRequest
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Every path takes the room uuid. Every call answers an NEResult envelope, holding Unit where the
 * server returns no data.
 */
internal interface SeatApi {
  @GET("v1/rooms/{room}/seat/info")
  suspend fun getSeatInfo(@Path("room") roomUuid: String): NEResult<NESeatInfo>

  @GET("v1/rooms/{room}/seat/requests")
  suspend fun getSeatRequestList(@Path("room") roomUuid: String): NEResult<List<NESeatRequestItem>>

  @GET("v1/rooms/{room}/seat/invitations")
  suspend fun getSeatInvitationList(@Path("room") roomUuid: String): NEResult<List<NESeatInvitationItem>>

  @POST("v1/rooms/{room}/seat/user/action")
  suspend fun executeUserAction(
    @Path("room") roomUuid: String,
    @Body body: ExecuteUserSeatActionRequest
  ): NEResult<Unit>

  @POST("v1/rooms/{room}/seat/host/action")
  suspend fun executeHostAction(
    @Path("room") roomUuid: String,
    @Body body: ExecuteHostSeatActionRequest
  ): NEResult<Unit>

  /**
   * One PUT sets the open or closed state of all the listed seats together, rather than acting on
   * a member.
   */
  @PUT("v1/rooms/{room}/seat/state")
  suspend fun changeSeatState(@Path("room") roomUuid: String, @Body body: ChangeSeatStateRequest): NEResult<Unit>
}

/**
 * The room server's calls for seats. An action is the cmd of the seat event it causes
 * (RoomEventDeserializer.TYPE_SEAT_*).
 */
internal class SeatRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<SeatApi>(SeatApi::class.java, authorizationProvider) {

  /**
   * Returns the NEResult as it came back, without unwrapping it or checking its code.
   */
  suspend fun getSeatInfo(roomUuid: String) = api.getSeatInfo(roomUuid)

  suspend fun getSeatRequestList(roomUuid: String) = api.getSeatRequestList(roomUuid)

  suspend fun getSeatInvitationList(roomUuid: String) = api.getSeatInvitationList(roomUuid)

  /** The caller's own action; seatIndex null means any seat. */
  suspend fun executeUserAction(roomUuid: String, action: Int, seatIndex: Int? = null, lockIndex: Boolean = false) =
    api.executeUserAction(roomUuid, ExecuteUserSeatActionRequest(action, seatIndex, lockIndex))

  /** A host's action on another member. */
  suspend fun executeHostAction(roomUuid: String, action: Int, toUserUuid: String, seatIndex: Int? = null) =
    api.executeHostAction(roomUuid, ExecuteHostSeatActionRequest(action, seatIndex, toUserUuid))

  /** Opens (valid 1) or closes (valid 0) seats. */
  suspend fun changeSeatState(roomUuid: String, seatIndices: List<Int>, open: Boolean) =
    api.changeSeatState(roomUuid, ChangeSeatStateRequest(seatIndices, if (open) 1 else 0))
}
