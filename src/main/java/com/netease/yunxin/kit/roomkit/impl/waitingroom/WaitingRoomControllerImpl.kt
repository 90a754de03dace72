package com.netease.yunxin.kit.roomkit.impl.waitingroom

import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomController
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.WaitingRoomEndCallback
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.repository.WaitingRoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/** The local member's place in the waiting room: status 1 waiting, 2 admitted, 3 in the room. */
data class MyWaitingRoomState(val status: Int, val reason: Int)

/** The room's waiting room. */
internal class WaitingRoomControllerImpl(
  private val roomData: RoomData,
  override val isSupported: Boolean,
  private val scope: CoroutineScope,
  private val waitingRoomRepository: WaitingRoomRepository,
  private val roomEvents: Flow<RoomEvent>,
  private val reporter: InRoomReporter,
  private val endCallback: WaitingRoomEndCallback,
) : CoroutineRunner(), NEWaitingRoomController, IDestroyable {

  fun getMyWaitingRoomState() {}

  override fun destroy() {}
}
