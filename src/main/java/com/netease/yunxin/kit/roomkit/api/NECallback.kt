package com.netease.yunxin.kit.roomkit.api

/** Receives the result of an asynchronous call: code 0 is success. */
fun interface NECallback<T> {
  fun onResult(code: Int, message: String?, data: T?)
}
