/*
 * Reports the event unchanged through the global RoomReporter, without stamping the result code or
 * message on it, then forwards to source if present.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.corekit.report.Event
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter

internal class EventCallback<E : Event, T>(val event: E, private val source: NECallback<T>?) :
  NECallback<T> {
  override fun onResult(code: Int, message: String?, data: T?) {
    RoomReporter.reportEvent(event)
    source?.onResult(code, message, data)
  }
}
