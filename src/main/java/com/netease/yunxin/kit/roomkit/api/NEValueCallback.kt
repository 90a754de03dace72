package com.netease.yunxin.kit.roomkit.api

/** Receives one value, once. */
fun interface NEValueCallback<T> {
  fun onReceiveValue(value: T)
}
