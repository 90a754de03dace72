/*
 * Writes each line to Android's log. Once ContextRegistry holds a context, it also appends the
 * line with a timestamp to roomkit.log under the app's files folder. uploadLog looks for a file of
 * that name in the path NERoomKit reports and sends it through the NOS service.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

import android.content.Context
import android.util.Log
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.impl.ContextRegistry
import com.netease.yunxin.kit.roomkit.impl.NosServiceImpl
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The SDK's log: Android's log, and once the SDK knows its context, a file in the log folder. */
object RoomLog {
  private const val FILE_NAME = "roomkit.log"
  /**
   * SimpleDateFormat keeps mutable state; it is used only inside write, which is synchronized on
   * this object.
   */
  private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

  fun d(tag: String, msg: String) = write(Log.DEBUG, tag, msg)

  fun i(tag: String, msg: String) = write(Log.INFO, tag, msg)

  fun w(tag: String, msg: String) = write(Log.WARN, tag, msg)

  fun e(tag: String, msg: String) = write(Log.ERROR, tag, msg)

  /** Logs a call of the public API. */
  fun api(tag: String, msg: String) = write(Log.INFO, tag, "[API] $msg")

  fun getSDKLogPath(context: Context): String =
    File(context.filesDir, "log/roomkit").apply { mkdirs() }.path

  fun getNERtcRootPath(context: Context): String =
    File(context.filesDir, "log/rtc").apply { mkdirs() }.path

  /** Uploads the log file to the server's storage and gives its URL. */
  suspend fun uploadLog(callback: NECallback<String>) {
    val path = NERoomKit.getInstance().getSDKLogPath()
    val file = path?.let { File(it, FILE_NAME) }
    // With no log path or no file there is nothing to upload, so the callback gets -1 at once.
    if (file == null || !file.exists()) {
      callback.onResult(-1, "no log file", null)
      return
    }
    // A failed cast or upload becomes code -1 carrying the throwable's text instead of escaping to
    // the caller.
    val result = runCatching { (NERoomKit.getInstance().getNosService() as NosServiceImpl).upload(file) }
      .getOrElse { NEResult(-1, msg = it.toString()) }
    callback.onResult(result.code, result.msg, result.data)
  }

  /**
   * Serialises writers so lines from different threads don't interleave in the file.
   */
  @Synchronized
  private fun write(priority: Int, tag: String, msg: String) {
    Log.println(priority, tag, msg)
    val context = ContextRegistry.contextOrNull ?: return
    // File errors are dropped; the line has already gone to Android's log.
    runCatching {
      File(getSDKLogPath(context), FILE_NAME)
        .appendText("${timeFormat.format(Date())} $tag: $msg\n")
    }
  }
}
