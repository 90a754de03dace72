/*
 * Decorates a callback so every result is first stamped onto the ApiEvent and reported through the
 * supplied reporter, then forwarded; a null source means reporting only.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.impl.utils.BaseRoomReporter

internal class ApiEventCallback<T>(
  private val roomReporter: BaseRoomReporter,
  val event: ApiEvent,
  private val source: NECallback<T>?
) : NECallback<T> {
  override fun onResult(code: Int, message: String?, data: T?) {
    event.setResult(code, message)
    roomReporter.reportEvent(event)
    source?.onResult(code, message, data)
  }
}
