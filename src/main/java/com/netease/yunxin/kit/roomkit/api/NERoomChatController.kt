package com.netease.yunxin.kit.roomkit.api

/** The room's chat controller. */
interface NERoomChatController {
  val isSupported: Boolean
}
