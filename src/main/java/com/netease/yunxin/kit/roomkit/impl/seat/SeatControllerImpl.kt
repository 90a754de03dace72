package com.netease.yunxin.kit.roomkit.impl.seat

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.service.NESeatController
import com.netease.yunxin.kit.roomkit.api.service.NESeatInfo
import com.netease.yunxin.kit.roomkit.api.service.NESeatItem
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.repository.SeatRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/** The room's seats. */
internal class SeatControllerImpl(
  private val roomUuid: String,
  private val roomData: RoomData,
  private val scope: CoroutineScope,
  private val seatRepository: SeatRepository,
  private val roomEvents: Flow<RoomEvent>,
  private val reporter: InRoomReporter,
) : CoroutineRunner(), NESeatController, IDestroyable {
  override val isSupported: Boolean
    get() = roomData.seatState != null

  private var seatItems: List<NESeatItem> = emptyList()

  fun getSeatInfo(callback: NECallback<NESeatInfo>) {
    callback.onResult(0, null, NESeatInfo(null, emptyList(), seatItems))
  }

  fun handleSeatListItemChanged(seatItems: List<NESeatItem>) {
    this.seatItems = seatItems
  }

  override fun destroy() {}
}
