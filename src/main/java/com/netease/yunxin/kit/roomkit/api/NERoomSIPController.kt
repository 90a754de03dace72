package com.netease.yunxin.kit.roomkit.api

/** The room's SIP call-out controller. */
interface NERoomSIPController {
  val isSupported: Boolean
}
