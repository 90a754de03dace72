package com.netease.yunxin.kit.roomkit.impl.repository

import android.content.Context
import com.netease.yunxin.kit.roomkit.impl.ContextRegistry
import java.util.UUID

/** This device's id: made once and kept in the app's preferences. */
internal object DeviceId {
  val value: String by lazy {
    val preferences =
      ContextRegistry.context.getSharedPreferences("roomkit_device", Context.MODE_PRIVATE)
    preferences.getString("deviceId", null)
      ?: UUID.randomUUID().toString().also { preferences.edit().putString("deviceId", it).apply() }
  }
}
