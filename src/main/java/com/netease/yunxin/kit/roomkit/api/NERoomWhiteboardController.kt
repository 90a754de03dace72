package com.netease.yunxin.kit.roomkit.api

/** The room's whiteboard controller. */
interface NERoomWhiteboardController {
  val isSupported: Boolean
}
