package com.netease.yunxin.kit.roomkit.impl.live

import com.netease.yunxin.kit.roomkit.api.NERoomLiveController
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.repository.LiveRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner

/** The room's live streams. */
internal class LiveControllerImpl(
  private val roomData: RoomData,
  private val liveRepository: LiveRepository,
) : CoroutineRunner(), NERoomLiveController, IDestroyable {
  override val isSupported: Boolean
    get() = roomData.liveState != null

  override fun destroy() {}
}
