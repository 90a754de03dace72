/*
 * Registers the room kit with the XKit core as a service that has no startup dependencies. create
 * returns the same instance. The version is read from the NERoomKit singleton's SDK versions, and
 * every method call returns null.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.content.Context
import com.netease.yunxin.kit.corekit.XKitService
import com.netease.yunxin.kit.corekit.startup.Initializer
import com.netease.yunxin.kit.roomkit.api.NERoomKit

/** Room kit service. */
class RoomXKitService(override val appKey: String) : XKitService {

  override val serviceName: String = RoomKitImpl.TAG

  override val versionName: String
    get() = NERoomKit.getInstance().sdkVersions.roomKitVersion

  override fun dependencies(): List<Class<out Initializer<*>>> {
    return emptyList()
  }

  override fun create(context: Context): RoomXKitService {
    return this
  }

  override fun onMethodCall(method: String, param: Map<String, Any>?): Any? {
    return null
  }
}
