/*
 * Sends events to XKitReporter with module info from the current SDK context. InRoomReporter adds
 * the room's uuid and archive id before handing the event to RoomReporter, so the isReportEnabled
 * switch covers both.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

import com.netease.yunxin.kit.corekit.report.Event
import com.netease.yunxin.kit.corekit.report.ModuleInfo
import com.netease.yunxin.kit.corekit.report.XKitReporter
import com.netease.yunxin.kit.roomkit.impl.SDKContext

/** Reports the SDK's API and room events, unless reporting is switched off. */
interface BaseRoomReporter {
  fun reportEvent(event: Event)
}

object RoomReporter : BaseRoomReporter {
  var isReportEnabled = true

  override fun reportEvent(event: Event) {
    if (!isReportEnabled) return
    val sdk = SDKContext.currentOrNull
    // With no SDK context, the version is sent as empty and the app key, framework and user as
    // null.
    XKitReporter.report(
      ModuleInfo("RoomKit", sdk?.sdkVersions?.roomKitVersion ?: "", sdk?.appKeyOrNull, sdk?.framework, null),
      sdk?.currentUserIdOrNull,
      event
    )
  }
}

/** Reports events with the room they belong to. */
class InRoomReporter(private val roomUuid: String, private val roomArchiveId: String?) :
  BaseRoomReporter {
  override fun reportEvent(event: Event) {
    // These parameters are set on the passed event itself before the enabled check, even when
    // reporting is off.
    event.addParam("roomUuid", roomUuid)
    event.addParam("roomArchiveId", roomArchiveId)
    RoomReporter.reportEvent(event)
  }
}
