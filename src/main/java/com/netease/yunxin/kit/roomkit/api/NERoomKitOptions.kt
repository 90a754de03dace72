package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.api.model.NEMixPushConfig
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig

/**
 * serverUrl is the room server's base URL; without it the SDK uses
 * serverConfig.roomKitServerConfig.roomServer.
 */
data class NERoomKitOptions(
  val appKey: String,
  val useAssetServerConfig: Boolean = false,
  val serverConfig: NEServerConfig? = null,
  val serverUrl: String? = null,
  val extras: Map<String, Any?> = emptyMap(),
  val mixPushConfig: NEMixPushConfig? = null,
)
