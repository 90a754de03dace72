package com.netease.yunxin.kit.roomkit.api.waitingroom

/** The room's waiting-room controller. */
interface NEWaitingRoomController {
  val isSupported: Boolean
}
