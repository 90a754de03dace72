/*
 * Issues the room server's room-level requests: create, join, snapshot, end, members, properties,
 * roles, mute, blacklist, recording and whiteboard sharing. Each method turns its parameters into
 * path, query or JSON map values for one RoomApi endpoint and returns the NEResult as given. The
 * one exception is joinRoom, which narrows the join reply. Because the shared Gson leaves null map
 * entries out, an unset option is not sent at all rather than sent as null. All three join
 * variants post to the same members endpoint and differ only in the observer flag and the result
 * type.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.model.BlacklistMemberResult
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResultV2
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomRecordResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The server's reply to createRoom. roomArchiveId is what getRoomCloudRecordList and
 * NimRepository.fetchArchiveHistoryMessages take.
 */
internal data class CreateRoomResult(val roomUuid: String, val roomArchiveId: String)

internal interface RoomApi {
  @POST("v1/rooms")
  suspend fun createRoom(@Body body: Map<String, @JvmSuppressWildcards Any?>): NEResult<CreateRoomResult>

  @POST("v1/rooms/{room}/members")
  suspend fun joinRoom(
    @Path("room") roomUuid: String,
    @Body body: Map<String, @JvmSuppressWildcards Any?>
  ): NEResult<JoinRoomResultV2>

  @GET("v1/rooms/{room}/snapshot")
  suspend fun getRoomSnapshot(@Path("room") roomUuid: String): NEResult<RoomSnapshotResult>

  @DELETE("v1/rooms/{room}")
  suspend fun endRoom(@Path("room") roomUuid: String): NEResult<Unit>

  @DELETE("v1/rooms/{room}/members/{user}")
  suspend fun deleteMember(
    @Path("room") roomUuid: String,
    @Path("user") userUuid: String,
    @Query("toBlacklist") toBlacklist: Boolean
  ): NEResult<Unit>

  @PUT("v1/rooms/{room}/properties/{key}")
  suspend fun updateRoomProperty(
    @Path("room") roomUuid: String,
    @Path("key") key: String,
    @Body body: Map<String, @JvmSuppressWildcards Any?>
  ): NEResult<Unit>

  @DELETE("v1/rooms/{room}/properties/{key}")
  suspend fun deleteRoomProperty(@Path("room") roomUuid: String, @Path("key") key: String): NEResult<Unit>

  @PUT("v1/rooms/{room}/members/{user}/properties/{key}")
  suspend fun updateMemberProperty(
    @Path("room") roomUuid: String,
    @Path("user") userUuid: String,
    @Path("key") key: String,
    @Body body: Map<String, String>
  ): NEResult<Unit>

  @DELETE("v1/rooms/{room}/members/{user}/properties/{key}")
  suspend fun deleteMemberProperty(
    @Path("room") roomUuid: String,
    @Path("user") userUuid: String,
    @Path("key") key: String
  ): NEResult<Unit>

  @PATCH("v1/rooms/{room}/members/{user}")
  suspend fun changeMemberInfo(
    @Path("room") roomUuid: String,
    @Path("user") userUuid: String,
    @Body body: Map<String, @JvmSuppressWildcards Any?>
  ): NEResult<Unit>

  @POST("v1/rooms/{room}/roles")
  suspend fun changeMembersRole(@Path("room") roomUuid: String, @Body body: Map<String, String>): NEResult<Unit>

  @POST("v1/rooms/{room}/handOver")
  suspend fun handOverMyRole(@Path("room") roomUuid: String, @Body body: Map<String, String>): NEResult<Unit>

  @PUT("v1/rooms/{room}/name")
  suspend fun changeRoomName(@Path("room") roomUuid: String, @Body body: Map<String, String?>): NEResult<Unit>

  @PUT("v1/rooms/{room}/ext")
  suspend fun changeRoomExt(@Path("room") roomUuid: String, @Body body: Map<String, String?>): NEResult<Unit>

  @POST("v1/rooms/{room}/mute")
  suspend fun muteRoom(@Path("room") roomUuid: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): NEResult<Unit>

  @POST("v1/rooms/{room}/mute/cancel")
  suspend fun cancelMuteRoom(
    @Path("room") roomUuid: String,
    @Body body: Map<String, @JvmSuppressWildcards Any?>
  ): NEResult<Unit>

  @PUT("v1/rooms/{room}/blacklist/state")
  suspend fun enableRoomBlacklist(@Path("room") roomUuid: String, @Body body: Map<String, Boolean>): NEResult<Unit>

  @POST("v1/rooms/{room}/blacklist")
  suspend fun addToBlacklist(@Path("room") roomUuid: String, @Body body: Map<String, String?>): NEResult<Unit>

  @DELETE("v1/rooms/{room}/blacklist/{user}")
  suspend fun removeFromBlacklist(
    @Path("room") roomUuid: String,
    @Path("user") userUuid: String,
    @Query("notifyExt") notifyExt: String?
  ): NEResult<Unit>

  @GET("v1/rooms/{room}/blacklist")
  suspend fun getBlacklist(
    @Path("room") roomUuid: String,
    @Query("pageNum") pageNum: Int,
    @Query("pageSize") pageSize: Int
  ): NEResult<BlacklistMemberResult>

  @PUT("v1/rooms/{room}/record")
  suspend fun updateCloudRecordState(@Path("room") roomUuid: String, @Body body: Map<String, String>): NEResult<Unit>

  @PUT("v1/rooms/{room}/whiteboard/share")
  suspend fun startWhiteboardShare(@Path("room") roomUuid: String, @Body body: Map<String, String>): NEResult<Unit>

  @DELETE("v1/rooms/{room}/whiteboard/share/{user}")
  suspend fun stopWhiteboardShare(@Path("room") roomUuid: String, @Path("user") userUuid: String): NEResult<Unit>

  @GET("v1/archives/{archive}/records")
  suspend fun getRoomCloudRecordList(@Path("archive") roomArchiveId: String): NEResult<RoomRecordResult>
}

/** The room server's room, member and property calls. */
internal class RoomRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<RoomApi>(RoomApi::class.java, authorizationProvider) {

  /**
   * Seat settings come from seatInitParams. When it is null, the three seat keys drop out of the
   * body and resource.seat is false, so seats are turned on exactly when seat params are given.
   * The other resource flags come straight from options.
   */
  suspend fun createRoom(params: NECreateRoomParams, options: NECreateRoomOptions) =
    api.createRoom(
      mapOf(
        "roomUuid" to params.roomUuid,
        "roomName" to params.roomName,
        "templateId" to params.templateId,
        "maxMembers" to params.maxMembers,
        "password" to params.password,
        "initialProperties" to params.initialProperties,
        "seatCount" to params.seatInitParams?.seatCount,
        "seatApplyMode" to params.seatInitParams?.approvalMode,
        "seatInviteMode" to params.seatInitParams?.confirmMode,
        "resource" to mapOf(
          "record" to options.enableRecord,
          "live" to options.enableLive,
          "rtc" to options.enableRtc,
          "chatroom" to options.enableChatroom,
          "whiteboard" to options.enableWhiteboard,
          "seat" to (params.seatInitParams != null),
          "waitingRoom" to options.enableWaitingRoom,
        ),
      )
    )

  /**
   * Joins as a normal member (observer false) and returns the server's JoinRoomResultV2 as it is.
   */
  suspend fun joinRoomV2(params: NEJoinRoomParams, options: NEJoinRoomOptions) =
    api.joinRoom(params.roomUuid, joinBody(params, false))

  /**
   * Sends the same request as joinRoomV2, but rebuilds the reply as a JoinRoomResult that keeps
   * only member and room. The code, requestId, msg and cost are copied over.
   */
  suspend fun joinRoom(params: NEJoinRoomParams, options: NEJoinRoomOptions): NEResult<JoinRoomResult> =
    api.joinRoom(params.roomUuid, joinBody(params, false)).let {
      // data?.let keeps a failed reply's null data as null instead of building a result from
      // nothing.
      NEResult(it.code, it.requestId, it.msg, it.cost, it.data?.let { data -> JoinRoomResult(data.member, data.room) })
    }

  /**
   * Joins with observer set to true; otherwise the body matches a normal join.
   */
  suspend fun joinRoomAsObserver(params: NEJoinRoomParams, options: NEJoinRoomOptions) =
    api.joinRoom(params.roomUuid, joinBody(params, true))

  /**
   * A null password, avatar or other parameter drops its key from the JSON rather than being sent
   * as null.
   */
  private fun joinBody(params: NEJoinRoomParams, observer: Boolean) =
    mapOf(
      "userName" to params.userName,
      "role" to params.role,
      "password" to params.password,
      "avatar" to params.avatar,
      "initialProperties" to params.initialProperties,
      "isInvite" to params.isInvite,
      "observer" to observer,
    )

  suspend fun getRoomSnapshot(roomUuid: String) = api.getRoomSnapshot(roomUuid)

  suspend fun endRoom(roomUuid: String) = api.endRoom(roomUuid)

  /**
   * toBlacklist rides as a query flag on the same DELETE, e.g. ...?toBlacklist=true.
   */
  suspend fun deleteMember(roomUuid: String, userUuid: String, toBlacklist: Boolean) =
    api.deleteMember(roomUuid, userUuid, toBlacklist)

  /**
   * associatedUserUuid is added into the value map itself, and the added pair wins over a key
   * already there. For example, {value: x} with user u becomes {value: x, associatedUserUuid: u};
   * with a null user the key is dropped from the JSON.
   */
  suspend fun updateRoomProperty(
    roomUuid: String,
    key: String,
    value: Map<String, Any>,
    associatedUserUuid: String? = null
  ) = api.updateRoomProperty(roomUuid, key, value + ("associatedUserUuid" to associatedUserUuid))

  suspend fun deleteRoomProperty(roomUuid: String, key: String) = api.deleteRoomProperty(roomUuid, key)

  suspend fun updateMemberProperty(roomUuid: String, userUuid: String, key: String, value: Map<String, String>) =
    api.updateMemberProperty(roomUuid, userUuid, key, value)

  suspend fun deleteMemberProperty(roomUuid: String, userUuid: String, key: String) =
    api.deleteMemberProperty(roomUuid, userUuid, key)

  /** Changes what is given: a null name or role is left as it is; ext is sent only when given. */
  suspend fun changeMemberInfo(
    roomUuid: String,
    userUuid: String,
    name: String? = null,
    role: String? = null,
    ext: String? = NO_EXT
  ) = api.changeMemberInfo(
    roomUuid, userUuid,
    buildMap {
      name?.let { put("userName", it) }
      role?.let { put("role", it) }
      // ext is compared with NO_EXT by reference, so the default argument means "not given". An
      // explicit null becomes "" because Gson would drop a null entry, so the null still reaches
      // the server as an empty ext.
      if (ext !== NO_EXT) put("ext", ext ?: "")
    }
  )

  /**
   * userRoleMap is sent unchanged as the whole JSON body.
   */
  suspend fun changeMembersRole(roomUuid: String, userRoleMap: Map<String, String>) =
    api.changeMembersRole(roomUuid, userRoleMap)

  suspend fun handOverMyRole(roomUuid: String, userUuid: String) =
    api.handOverMyRole(roomUuid, mapOf("userUuid" to userUuid))

  /**
   * A null roomName drops its key, leaving an empty JSON object as the body.
   */
  suspend fun changeRoomName(roomUuid: String, roomName: String?) =
    api.changeRoomName(roomUuid, mapOf("roomName" to roomName))

  suspend fun changeRoomExt(roomUuid: String, roomExt: String?) =
    api.changeRoomExt(roomUuid, mapOf("ext" to roomExt))

  suspend fun muteRoom(roomUuid: String, chat: Boolean?, video: Boolean?, audio: Boolean?, notifyExt: String?) =
    api.muteRoom(roomUuid, muteBody(chat, video, audio, notifyExt))

  suspend fun cancelMuteRoom(roomUuid: String, chat: Boolean?, video: Boolean?, audio: Boolean?, notifyExt: String?) =
    api.cancelMuteRoom(roomUuid, muteBody(chat, video, audio, notifyExt))

  /**
   * Each null flag drops its key. For example, chat = true with the other flags and notifyExt null
   * sends only {chat: true}.
   */
  private fun muteBody(chat: Boolean?, video: Boolean?, audio: Boolean?, notifyExt: String?) =
    mapOf("chat" to chat, "video" to video, "audio" to audio, "notifyExt" to notifyExt)

  suspend fun enableRoomBlacklist(roomUuid: String, enable: Boolean) =
    api.enableRoomBlacklist(roomUuid, mapOf("enable" to enable))

  suspend fun addToBlacklist(roomUuid: String, userUuid: String, notifyExt: String?) =
    api.addToBlacklist(roomUuid, mapOf("userUuid" to userUuid, "notifyExt" to notifyExt))

  /**
   * Here notifyExt is a query value that is left off when null, while addToBlacklist sends it in
   * the body.
   */
  suspend fun removeFromBlacklist(roomUuid: String, userUuid: String, notifyExt: String?) =
    api.removeFromBlacklist(roomUuid, userUuid, notifyExt)

  suspend fun getBlacklist(roomUuid: String, pageNum: Int, pageSize: Int) =
    api.getBlacklist(roomUuid, pageNum, pageSize)

  suspend fun updateCloudRecordState(roomUuid: String, state: String) =
    api.updateCloudRecordState(roomUuid, mapOf("state" to state))

  /**
   * Sends an empty JSON object as the body; the room in the path is the only argument.
   */
  suspend fun startWhiteboardShare(roomUuid: String) = api.startWhiteboardShare(roomUuid, emptyMap())

  suspend fun stopWhiteboardShare(roomUuid: String, userUuid: String) = api.stopWhiteboardShare(roomUuid, userUuid)

  suspend fun getRoomCloudRecordList(roomArchiveId: String) = api.getRoomCloudRecordList(roomArchiveId)

  companion object {
    // The sentinel default for changeMemberInfo's ext, checked by reference to tell an omitted ext
    // from a given one.
    private const val NO_EXT = "\u0000"
  }
}
