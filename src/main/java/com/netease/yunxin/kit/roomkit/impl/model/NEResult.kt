/*
 * Wraps a server reply; the helpers below rebuild it, keeping code, requestId, msg and cost.
 */
package com.netease.yunxin.kit.roomkit.impl.model

/** The server's reply: code 0 is success, data the payload. */
data class NEResult<T>(
  val code: Int,
  val requestId: String? = null,
  val msg: String? = null,
  val cost: Int = 0,
  val data: T? = null,
) {
  fun isSuccess(): Boolean = code == 0
}

/**
 * Drops the payload, keeping only the status.
 */
fun <T> NEResult<T>.castUnit(): NEResult<Unit> = NEResult(code, requestId, msg, cost, null)

/**
 * transform runs only on non-null data.
 */
fun <T, R> NEResult<T>.mapData(transform: (T) -> R): NEResult<R> =
  NEResult(code, requestId, msg, cost, data?.let(transform))
