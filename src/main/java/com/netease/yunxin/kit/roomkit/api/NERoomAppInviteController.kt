package com.netease.yunxin.kit.roomkit.api

/** The room's in-app invite controller: calls users of the app into the room. */
interface NERoomAppInviteController {
  val isSupported: Boolean

  fun callByUserUuids(userUuids: List<String>, callback: NECallback<Unit>)

  fun callByUserUuid(userUuid: String, callback: NECallback<Unit>)

  fun removeCall(userUuid: String, callback: NECallback<Unit>)

  fun cancelCall(userUuid: String, callback: NECallback<Unit>)
}
