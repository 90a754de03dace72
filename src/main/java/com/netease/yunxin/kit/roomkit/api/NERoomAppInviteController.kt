package com.netease.yunxin.kit.roomkit.api

/** The room's in-app invite controller. */
interface NERoomAppInviteController {
  val isSupported: Boolean
}
