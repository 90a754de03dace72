package com.netease.yunxin.kit.roomkit.impl.rtc

/** The RTC engine settings the SDK derives from its own. */
internal object RtcUtils {
  private var logLevel = -1

  fun setLogLevel(level: Int) {
    logLevel = level
  }

  fun getLogLevel(): Int = logLevel

  /** The engine's frame rates are 7, 10, 15, 24, 30 and 60; a rate rounds down to one of them. */
  fun getRtcVideoFrameRate(fps: Int): Int = listOf(60, 30, 24, 15, 10, 7).firstOrNull { fps >= it } ?: 7
}
