package com.netease.yunxin.kit.roomkit.api

/** The room's live controller. */
interface NERoomLiveController {
  val isSupported: Boolean
}
