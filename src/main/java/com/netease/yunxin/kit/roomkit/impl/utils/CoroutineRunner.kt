package com.netease.yunxin.kit.roomkit.impl.utils

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs an object's work as coroutines on the main thread. launch starts at once when called on the
 * main thread; postLaunch always runs after the caller's current work.
 */
open class CoroutineRunner {
  private val runnerScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

  /** Runs block and hands its result to callback; an exception becomes code -1. */
  fun <T> launch(callback: NECallback<in T>?, block: suspend CoroutineScope.() -> NEResult<T>): Job =
    runnerScope.launch {
      val result =
        try {
          block()
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          RoomLog.e("CoroutineRunner", "launch failed: $e")
          NEResult<T>(-1, null, e.message ?: e.toString())
        }
      callback?.onResult(result.code, result.msg, result.data)
    }

  fun launch(block: suspend CoroutineScope.() -> Unit): Job = runnerScope.launch(block = block)

  fun postLaunch(block: suspend CoroutineScope.() -> Unit): Job =
    runnerScope.launch(Dispatchers.Main, block = block)
}
