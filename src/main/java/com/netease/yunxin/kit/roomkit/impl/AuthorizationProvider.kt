package com.netease.yunxin.kit.roomkit.impl

/** The credentials the SDK's server requests carry. */
internal interface AuthorizationProvider {
  val appKeyProvider: AppKeyProvider
  val userTokenHeadersProvider: UserTokenHeadersProvider

  val appKey: String
    get() = appKeyProvider.getAppKey()
}

internal fun interface AppKeyProvider {
  fun getAppKey(): String
}

/** The headers that name the user of a request. */
internal fun interface UserTokenHeadersProvider {
  fun getUserTokenHeaders(): Map<String, String>

  companion object {
    fun buildWith(userUuid: String, userToken: String): Map<String, String> =
      mapOf("user" to userUuid, "token" to userToken)

    /** An agent's credentials go under their own headers, beside the user's. */
    fun buildWith(authorization: UserAuthorization, isAgent: Boolean): Map<String, String> =
      if (isAgent) {
        mapOf("agentUser" to authorization.user, "agentToken" to authorization.token)
      } else {
        buildWith(authorization.user, authorization.token)
      }
  }
}

internal data class UserAuthorization(val user: String, val token: String)
