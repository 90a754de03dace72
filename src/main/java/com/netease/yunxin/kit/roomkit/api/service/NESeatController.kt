package com.netease.yunxin.kit.roomkit.api.service

/** The room's seat controller. */
interface NESeatController {
  val isSupported: Boolean
}
