/*
 * Keeps the logged-in account in accountInfo, a volatile field that isLoggedIn,
 * currentUserAuthorization and getUserTokenHeaders all read. login first asks AuthRepository for
 * the account and stores it, then logs in to IM; an IM failure clears the account again, so a
 * stored account goes with a successful IM login. After that, imListener watches IM status and on
 * KICKED_OUT clears the account and tells listeners KICK_OUT. logout logs out of IM, clears the
 * account and tells listeners LOGGED_OUT.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.service.NEAuthEvent
import com.netease.yunxin.kit.roomkit.api.service.NEAuthListener
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.impl.im.IMAuthListener
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.im.IMStatus
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.castUnit
import com.netease.yunxin.kit.roomkit.impl.repository.AccountInfo
import com.netease.yunxin.kit.roomkit.impl.repository.AuthRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * Logs the user in to the room server, then to IM. While logged in it gives the user's token
 * headers to every request of the logged-in user; a login of the account on another device logs
 * it out here (KICK_OUT).
 */
internal class AuthServiceImpl(private val authorizationProvider: AuthorizationProvider) :
  CoroutineRunner(), NEAuthService, UserTokenHeadersProvider {

  private val listeners = ListenerRegistry<NEAuthListener>()

  @Volatile
  private var accountInfo: AccountInfo? = null

  override val isLoggedIn: Boolean
    get() = accountInfo != null

  /**
   * When nobody is logged in this gives a pair of empty strings, never null.
   */
  val currentUserAuthorization: UserAuthorization
    get() = accountInfo?.let { UserAuthorization(it.userUuid, it.userToken) } ?: UserAuthorization("", "")

  fun getAccountInfo(): AccountInfo? = accountInfo

  private val imListener = IMAuthListener { status ->
    if (status == IMStatus.KICKED_OUT && accountInfo != null) {
      accountInfo = null
      listeners.notifyListeners { onAuthEvent(NEAuthEvent.KICK_OUT) }
    }
  }

  override fun getUserTokenHeaders(): Map<String, String> =
    accountInfo?.let { UserTokenHeadersProvider.buildWith(it.userUuid, it.userToken) } ?: emptyMap()

  override fun login(account: String, token: String, callback: NECallback<Unit>) {
    RoomLog.api(TAG, "login: $account")
    launch(callback) {
      val result = RepositoryCenter.ofRepo(AuthRepository::class.java, authorizationProvider)
        .login(account, token)
      val info = result.data
      if (!result.isSuccess() || info == null) return@launch result.castUnit()
      // Stored before the IM login, so isLoggedIn is already true while that runs; it is cleared
      // again just below if IM fails.
      accountInfo = info
      val im = RepositoryCenter.ofRepo(IMRepository::class.java)
      val imCode = im.login()
      if (imCode != 0) {
        accountInfo = null
        return@launch NEResult(imCode, result.requestId, "IM login failed")
      }
      // Removing before adding keeps a single registration of imListener across repeated logins,
      // so one kick-out notifies listeners once.
      im.removeAuthListener(imListener)
      im.addAuthListener(imListener)
      listeners.notifyListeners { onAuthEvent(NEAuthEvent.LOGGED_IN) }
      result.castUnit()
    }
  }

  override fun logout(callback: NECallback<Unit>) {
    RoomLog.api(TAG, "logout")
    launch(callback) {
      // Answers -1 without touching IM when not logged in. The IM logout's outcome is not checked;
      // the account is cleared and LOGGED_OUT is sent either way.
      if (accountInfo == null) return@launch NEResult(-1, null, "not logged in")
      RepositoryCenter.ofRepo(IMRepository::class.java).logout()
      accountInfo = null
      listeners.notifyListeners { onAuthEvent(NEAuthEvent.LOGGED_OUT) }
      NEResult(0)
    }
  }

  override fun addAuthListener(listener: NEAuthListener) {
    listeners.addListener(listener)
  }

  override fun removeAuthListener(listener: NEAuthListener) {
    listeners.removeListener(listener)
  }

  companion object {
    private const val TAG = "AuthService"
  }
}
