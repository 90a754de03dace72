/*
 * Stamps the result code and message onto the IntervalEvent, reports it through the global
 * RoomReporter, and only then forwards the result to source, if any.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter

internal class IntervalEventCallback<T>(
  val event: IntervalEvent,
  private val source: NECallback<T>?
) : NECallback<T> {
  override fun onResult(
    code: Int,
    message: String?,
    data: T?
  ) {
    event.setResult(code, message)
    RoomReporter.reportEvent(event)
    source?.onResult(code, message, data)
  }
}
