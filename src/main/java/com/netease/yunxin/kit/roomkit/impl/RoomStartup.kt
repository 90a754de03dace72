package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult

/**
 * Starts a joined room: applies the join's snapshot (or fetches one), follows the room's events,
 * listens for login, IM and network changes, and joins the room's RTC channel.
 */
internal fun startupBlock(firstSnapshotResult: RoomSnapshotResult?, context: RoomContextImpl) {
  if (firstSnapshotResult != null) {
    context.updateRoomData(firstSnapshotResult, false)
  } else {
    context.fetchSnapshotThrottled(RoomContextImpl.INITIAL)
  }
  context.startListeningRoomEvents()
  context.handleAuthEvents(true)
  context.handleImEvents(true)
  context.handleNetworkStatusEvents(true)
  joinRtcChannelOnStartup(context)
}

/**
 * Joins the room's RTC channel with the join options' audio settings, unless the room has no RTC
 * or the member waits in the waiting room or only observes.
 */
internal fun joinRtcChannelOnStartup(context: RoomContextImpl) {
  if (context.rtcController.isSupported && !context.isInWaitingRoom && !context.isSelfObserver()) {
    context.rtcController.joinRoomRtcChannel()
  }
}
