package com.netease.yunxin.kit.roomkit.impl.model

/** A room or member property value and when it was set. */
data class NERoomPropertyValue(val value: String, val time: Long? = null)
