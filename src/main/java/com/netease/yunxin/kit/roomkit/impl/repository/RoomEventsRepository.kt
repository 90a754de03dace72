package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** The room events of every room this device is in, as the IM link delivers them. */
internal class RoomEventsRepository {
  private val events = MutableSharedFlow<RoomEvent>(extraBufferCapacity = 1024)

  fun getRoomEvents(): Flow<RoomEvent> = events

  fun emit(event: RoomEvent) {
    events.tryEmit(event)
  }
}
