package com.netease.yunxin.kit.roomkit.api.model

/** Where the IM link connects; without a server, the room server's own IM inbox is used. */
class NEIMServerConfig {
  var server: String? = null
}
