/*
 * Stand-in for the kit's core library (corekit): the service interface that kit components
 * register with the host. Members as the project's files call them.
 */
package com.netease.yunxin.kit.corekit

import android.content.Context
import com.netease.yunxin.kit.corekit.startup.Initializer

interface XKitService {
  val serviceName: String
  val versionName: String
  val appKey: String?

  fun dependencies(): List<Class<out Initializer<*>>>

  fun create(context: Context): XKitService

  fun onMethodCall(method: String, param: Map<String, Any>?): Any?
}
