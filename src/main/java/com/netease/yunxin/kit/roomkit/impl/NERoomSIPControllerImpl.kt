package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomSIPController
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.repository.InviteRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter

/** The room's SIP call-out. */
internal class NERoomSIPControllerImpl(
  private val roomData: RoomData,
  private val inviteRepository: InviteRepository,
  override val isSupported: Boolean,
  private val reporter: InRoomReporter,
) : CoroutineRunner(), NERoomSIPController, IDestroyable {
  override fun destroy() {}
}
