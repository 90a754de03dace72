/*
 * Which camera is in use, back or front.
 */
package com.netease.yunxin.kit.roomkit.api.model

enum class NERoomCameraPositionType {
  BACK,
  FRONT,
}
