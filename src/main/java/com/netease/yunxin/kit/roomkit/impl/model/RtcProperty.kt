/*
 * Holds an RTC start time, built only inside this module.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class RtcProperty internal constructor(val startTime: Long)
