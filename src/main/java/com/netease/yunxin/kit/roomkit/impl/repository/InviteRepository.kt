package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import retrofit2.http.POST
import retrofit2.http.Path

internal interface InviteApi {
  @POST("v1/rooms/{room}/invite/reject")
  suspend fun rejectInvite(@Path("room") roomUuid: String): NEResult<Unit>
}

/** The room server's calls for SIP and in-app invitations. */
internal class InviteRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<InviteApi>(InviteApi::class.java, authorizationProvider) {
  suspend fun rejectInvite(roomUuid: String) = api.rejectInvite(roomUuid)
}
