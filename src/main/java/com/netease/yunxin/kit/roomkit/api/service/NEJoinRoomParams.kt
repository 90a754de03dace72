package com.netease.yunxin.kit.roomkit.api.service

data class NEJoinRoomParams(
  val roomUuid: String,
  val userName: String,
  val role: String,
  val avatar: String? = null,
  val password: String? = null,
  val initialProperties: Map<String, String>? = null,
  val injectedAuthorization: NEInjectedAuthorization? = null,
) {
  /** Joins on behalf of the logged-in user with the injected credentials. */
  var agentMode: Boolean = false

  /** Joins a room the user was invited to. */
  var isInvite: Boolean = false
}

class NEJoinRoomOptions {
  var enableMyAudioDeviceOnJoinRtc: Boolean = true
  var autoSubscribeAudio: Boolean = true
}
