/*
 * Builds authorization from an injected app key, user and token, optionally merged with an agent
 * user's authorization; the app key is read at each call.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.service.NEInjectedAuthorization

internal class InjectedAuthorizationProvider(
  private val injectedAuthorization: NEInjectedAuthorization,
  private val agentUserAuthorization: UserAuthorization? = null
) : AuthorizationProvider {
  override val appKeyProvider: AppKeyProvider =
    AppKeyProvider { injectedAuthorization.appKey }
  override val userTokenHeadersProvider =
    UserTokenHeadersProvider {
      // Map plus map keeps right-hand entries on key clashes, so agent headers override any
      // same-named user headers.
      UserTokenHeadersProvider.buildWith(
        userUuid = injectedAuthorization.user,
        userToken = injectedAuthorization.token
      ) +
        if (agentUserAuthorization != null) {
          UserTokenHeadersProvider.buildWith(agentUserAuthorization, true)
        } else {
          emptyMap()
        }
    }
}
