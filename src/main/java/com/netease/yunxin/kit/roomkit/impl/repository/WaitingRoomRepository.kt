/*
 * Sends the room server's waiting room calls: reading the caller's own waiting state, turning the
 * waiting room on or off, admitting, expelling or putting members in, renaming a waiting member,
 * paging the waiting members and listing the managers. WaitingRoomRepository builds the small JSON
 * bodies as maps from its arguments and passes each NEResult back unchanged. WaitingRoomApi gives
 * Retrofit the paths, verbs and query names. No state is shared between calls.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomManager
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomMember
import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.WaitingRoomStateResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface WaitingRoomApi {
  @GET("v1/rooms/{room}/waitingRoom")
  suspend fun getMyState(@Path("room") roomUuid: String): NEResult<WaitingRoomStateResult>

  @PUT("v1/rooms/{room}/waitingRoom/state")
  suspend fun changeState(
    @Path("room") roomUuid: String,
    @Body body: Map<String, Boolean>
  ): NEResult<Unit>

  @POST("v1/rooms/{room}/waitingRoom/admit")
  suspend fun admit(
    @Path("room") roomUuid: String,
    @Body body: Map<String, @JvmSuppressWildcards Any>
  ): NEResult<Unit>

  @POST("v1/rooms/{room}/waitingRoom/expel")
  suspend fun expel(
    @Path("room") roomUuid: String,
    @Body body: Map<String, @JvmSuppressWildcards Any>
  ): NEResult<Unit>

  @POST("v1/rooms/{room}/waitingRoom/putIn")
  suspend fun putIn(@Path("room") roomUuid: String, @Body body: Map<String, String>): NEResult<Unit>

  @PATCH("v1/rooms/{room}/waitingRoom/members/{user}")
  suspend fun changeMemberName(
    @Path("room") roomUuid: String,
    @Path("user") userUuid: String,
    @Body body: Map<String, String>
  ): NEResult<Unit>

  /**
   * Sends joinTime, size and asc as query parameters, so a page is chosen by those three values
   * rather than by a page number.
   */
  @GET("v1/rooms/{room}/waitingRoom/members")
  suspend fun getMemberList(
    @Path("room") roomUuid: String,
    @Query("joinTime") joinTime: Long,
    @Query("size") size: Int,
    @Query("asc") asc: Boolean
  ): NEResult<List<NEWaitingRoomMember>>

  @GET("v1/rooms/{room}/waitingRoom/managers")
  suspend fun getManagerList(@Path("room") roomUuid: String): NEResult<List<NEWaitingRoomManager>>
}

/** The room server's calls for the waiting room. */
internal class WaitingRoomRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<WaitingRoomApi>(WaitingRoomApi::class.java, authorizationProvider) {

  suspend fun getMyState(roomUuid: String) = api.getMyState(roomUuid)

  /**
   * admitAll is sent whatever enable is, so with the default a caller that only toggles the room
   * sends {"enable": x, "admitAll": false}.
   */
  suspend fun changeState(roomUuid: String, enable: Boolean, admitAll: Boolean = false) =
    api.changeState(roomUuid, mapOf("enable" to enable, "admitAll" to admitAll))

  /** Admits one member, or everyone waiting when userUuid is null. */
  suspend fun admit(roomUuid: String, userUuid: String?, autoAdmit: Boolean = false) =
    api.admit(roomUuid, buildMap {
      // A null userUuid leaves the key out entirely rather than sending it as null, and that is
      // how the body asks for everyone waiting; admit(room, null) sends only {"autoAdmit": false}.
      userUuid?.let { put("userUuid", it) }
      put("autoAdmit", autoAdmit)
    })

  /** Expels one member, or everyone waiting when userUuid is null. */
  suspend fun expel(roomUuid: String, userUuid: String?, disallowRejoin: Boolean) =
    api.expel(roomUuid, buildMap {
      // As in admit, a null userUuid drops the key, so expel(room, null, true) sends just
      // {"disallowRejoin": true}.
      userUuid?.let { put("userUuid", it) }
      put("disallowRejoin", disallowRejoin)
    })

  suspend fun putIn(roomUuid: String, userUuid: String) = api.putIn(roomUuid, mapOf("userUuid" to userUuid))

  suspend fun changeMemberName(roomUuid: String, userUuid: String, name: String) =
    api.changeMemberName(roomUuid, userUuid, mapOf("userName" to name))

  /**
   * Passes the paging values through unchecked, so a size of zero or a negative joinTime reaches
   * the server as given.
   */
  suspend fun getMemberList(roomUuid: String, joinTime: Long, size: Int, asc: Boolean) =
    api.getMemberList(roomUuid, joinTime, size, asc)

  suspend fun getManagerList(roomUuid: String) = api.getManagerList(roomUuid)
}
