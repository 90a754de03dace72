/*
 * Sends a room's invitation requests to the room server. Each InviteRepository method fills the
 * path segments and, where needed, a JSON map body for the matching InviteApi endpoint, and
 * returns the server's NEResult unchanged. Cancel, remove and list calls all address one callee
 * through the type and user path segments.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.api.NERoomSIPCallInfo
import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

internal interface InviteApi {
  @POST("v1/rooms/{room}/invite/reject")
  suspend fun rejectInvite(@Path("room") roomUuid: String): NEResult<Unit>

  /**
   * Dialing a number returns the server's SIP call info for that call, not Unit.
   */
  @POST("v1/rooms/{room}/invite/sip/number")
  suspend fun callByNumber(@Path("room") roomUuid: String, @Body body: Map<String, String?>): NEResult<NERoomSIPCallInfo>

  /**
   * The body carries every callee under one userUuids key, so a single request invites a whole
   * list.
   */
  @POST("v1/rooms/{room}/invite/{type}")
  suspend fun callByUserUuids(
    @Path("room") roomUuid: String,
    @Path("type") type: String,
    @Body body: Map<String, @JvmSuppressWildcards List<String>>
  ): NEResult<Unit>

  /**
   * Cancel is a POST to the callee's cancel path; removeCall below uses DELETE on the callee path
   * itself.
   */
  @POST("v1/rooms/{room}/invite/{type}/{user}/cancel")
  suspend fun cancelCall(
    @Path("room") roomUuid: String,
    @Path("type") type: String,
    @Path("user") userUuid: String
  ): NEResult<Unit>

  @DELETE("v1/rooms/{room}/invite/{type}/{user}")
  suspend fun removeCall(
    @Path("room") roomUuid: String,
    @Path("type") type: String,
    @Path("user") userUuid: String
  ): NEResult<Unit>
}

/** The room server's calls for SIP and in-app invitations; type is "sip" or "app". */
internal class InviteRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<InviteApi>(InviteApi::class.java, authorizationProvider) {
  suspend fun rejectInvite(roomUuid: String) = api.rejectInvite(roomUuid)

  /**
   * number and countryCode always go into the body; a null name is left out of the JSON by the
   * Gson used here.
   */
  suspend fun callByNumber(roomUuid: String, number: String, countryCode: String, name: String?) =
    api.callByNumber(roomUuid, mapOf("number" to number, "countryCode" to countryCode, "name" to name))

  suspend fun callByUserUuids(roomUuid: String, type: String, userUuids: List<String>) =
    api.callByUserUuids(roomUuid, type, mapOf("userUuids" to userUuids))

  suspend fun cancelCall(roomUuid: String, type: String, userUuid: String) = api.cancelCall(roomUuid, type, userUuid)

  /** Takes the callee off the room; for SIP this also hangs the call up. */
  suspend fun removeCall(roomUuid: String, type: String, userUuid: String) = api.removeCall(roomUuid, type, userUuid)
}
