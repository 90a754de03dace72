package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult

/**
 * Starts a joined room: applies the join's snapshot (or fetches one), follows the room's events,
 * and listens for login, IM and network changes.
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
}
