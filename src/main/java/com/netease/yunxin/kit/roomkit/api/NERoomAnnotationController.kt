package com.netease.yunxin.kit.roomkit.api

/** The room's annotation controller. */
interface NERoomAnnotationController {
  val isSupported: Boolean
}
