/*
 * Declares the room SDK's public surface. A single shared instance is built from RoomKitImpl in
 * the companion. Callers initialize it with options and reach the auth, room, message-channel and
 * other services through getters, alongside global listeners, language switching and log access.
 */
package com.netease.yunxin.kit.roomkit.api

import android.content.Context
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.service.NEBaseService
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelService
import com.netease.yunxin.kit.roomkit.api.service.NENosService
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.RoomKitImpl

/** The room SDK's entry point; one per process. */
interface NERoomKit {
  val isInitialized: Boolean

  val sdkVersions: NESDKVersions

  val deviceId: String

  fun initialize(context: Context, options: NERoomKitOptions, callback: NECallback<Unit>)

  fun getAuthService(): NEAuthService

  fun getRoomService(): NERoomService

  fun getMessageChannelService(): NEMessageChannelService

  fun getNosService(): NENosService

  /**
   * T is bound to NEBaseService, so type must name NEBaseService or one of its subtypes.
   */
  fun <T : NEBaseService> getService(type: Class<T>): T

  fun addGlobalEventListener(listener: NEGlobalEventListener)

  fun removeGlobalEventListener(listener: NEGlobalEventListener)

  fun switchLanguage(language: NERoomLanguage): Int

  fun getSDKLogPath(): String?

  fun uploadLog(callback: NECallback<String>)

  fun getCurrentUserId(): String

  fun invokeMethod(method: String, arguments: Map<String, Any?>?): Any?

  companion object {
    // Created once, when the companion is initialized; @JvmField lets Java read NERoomKit.instance
    // as a static field.
    @JvmField
    val instance: NERoomKit = RoomKitImpl()

    // Gives Java a static NERoomKit.getInstance() that returns the same object as instance.
    @JvmStatic
    fun getInstance(): NERoomKit = instance
  }
}
