/*
 * Two room profiles: communication and live broadcasting.
 */
package com.netease.yunxin.kit.roomkit.api

enum class NERoomProfile {
  COMMUNICATION,
  LIVE_BROADCASTING,
}
