/*
 * Logs a user in against the room server. login posts the user uuid and token as a JSON map to
 * v1/auth/login through the inherited Retrofit api, and returns the server's NEResult wrapping the
 * account with its token and keys. Headers come from the given provider, or from the SDK's current
 * one when it is null.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import retrofit2.http.Body
import retrofit2.http.POST

/** The logged-in account as the server gives it. */
internal data class AccountInfo(
  val userUuid: String,
  val userToken: String,
  val nickname: String?,
  val avatar: String?,
  val rtcKey: String?,
  val imKey: String?,
)

internal interface AuthApi {
  @POST("v1/auth/login")
  suspend fun login(@Body body: Map<String, String>): NEResult<AccountInfo>
}

internal class AuthRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<AuthApi>(AuthApi::class.java, authorizationProvider) {
  suspend fun login(userUuid: String, token: String) =
    api.login(mapOf("userUuid" to userUuid, "token" to token))
}
