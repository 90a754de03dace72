/*
 * Shorthand result helpers for NECallback: missing message and data become null, success is code 0
 * and failure is -1.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NECallback

object CallbackExt {
  internal fun <T> NECallback<T>.onResult(code: Int, message: String?) {
    onResult(code, message, null)
  }
  internal fun <T> NECallback<T>.onResult(code: Int) {
    onResult(code, null, null)
  }
  internal fun <T> NECallback<T>?.orEmpty(): NECallback<T> {
    // The shared no-op callback ignores every argument, so casting it to any T works under
    // erasure.
    return this ?: EmptyCallback as NECallback<T>
  }
  internal fun <T> NECallback<T>.successWith(data: T?) {
    onResult(0, "Success", data)
  }

  internal fun <T> NECallback<T>.failure() {
    onResult(-1, "Failure", null)
  }

  private val EmptyCallback = NECallback<Any> { _, _, _ -> }
}
