/*
 * One Gson with default settings, created on first use and shared within the module.
 */
package com.netease.yunxin.kit.roomkit.api.model

import com.google.gson.Gson

internal object ServerConfigGsonFactory {
  val gson: Gson = Gson()
}
