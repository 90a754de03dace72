/*
 * Stand-in for the kit's common library: keeps the application context and small helpers that
 * the project's files call.
 */
package com.netease.yunxin.kit.common.utils

import android.content.Context
import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

object XKitUtils {
  private var context: Context? = null

  @JvmStatic
  fun init(context: Context) {
    this.context = context.applicationContext
  }

  @JvmStatic
  fun getApplicationContext(): Context? = context
}

/** Inflates gzip-compressed UTF-8 text. */
fun ByteArray.gzipDecompress(): String =
  GZIPInputStream(ByteArrayInputStream(this)).bufferedReader(Charsets.UTF_8).use { it.readText() }

fun String?.toIntOrDefault(default: Int): Int = this?.toIntOrNull() ?: default

fun <K, V> MutableMap<K, V>.removeWhen(predicate: (K, V) -> Boolean) {
  entries.removeAll { predicate(it.key, it.value) }
}

fun <K, V> MutableMap<K, V>.removeWhen(predicate: (K) -> Boolean) {
  keys.removeAll { predicate(it) }
}
