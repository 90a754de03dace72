package com.netease.yunxin.kit.roomkit.api.model

class NERoomKitServerConfig {
  /** The room server's base URL. */
  var roomServer: String? = null
}
