package com.netease.yunxin.kit.roomkit.api.service

import com.netease.yunxin.kit.roomkit.api.NECallback

/** Logs the user in to the room server and IM, and tells listeners about the login state. */
interface NEAuthService : NEBaseService {
  val isLoggedIn: Boolean

  fun login(account: String, token: String, callback: NECallback<Unit>)

  fun logout(callback: NECallback<Unit>)

  fun addAuthListener(listener: NEAuthListener)

  fun removeAuthListener(listener: NEAuthListener)
}

enum class NEAuthEvent {
  LOGGED_IN,
  LOGGED_OUT,
  KICK_OUT,
}

fun interface NEAuthListener {
  fun onAuthEvent(evt: NEAuthEvent)
}
