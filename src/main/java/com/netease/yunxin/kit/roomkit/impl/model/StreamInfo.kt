package com.netease.yunxin.kit.roomkit.impl.model

/** A stream's state; value 1 means on. */
data class StreamInfo(val value: Int = 0)
