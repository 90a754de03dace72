/*
 * Collects IM, RTC, whiteboard and RoomKit server sections, built in code through lambda blocks or
 * converted to and from JSON. Gson maps the keys im, rtc, whiteboard and roomkit onto the four
 * nullable sections, and both conversions share ServerConfigGsonFactory.gson.
 */
package com.netease.yunxin.kit.roomkit.api.model

import com.google.gson.annotations.SerializedName
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

class NEServerConfig {

  companion object Factory {
    /**
     * Malformed JSON is logged and yields null instead of throwing; a null string also gives null.
     */
    fun fromJson(json: String?): NEServerConfig? {
      return kotlin
          .runCatching {
            ServerConfigGsonFactory.gson.fromJson(json, NEServerConfig::class.java)
          }
          .onFailure {
            RoomLog.e("NEServerConfig", "deserialize server config exception: $it")
          }
          .getOrNull()
    }

    /**
     * Declared inside the companion, so callers must have it in scope; serialization errors are
     * logged and give null.
     */
    fun NEServerConfig.toJson(): String? {
      return kotlin
          .runCatching {
            ServerConfigGsonFactory.gson.toJson(this)
          }
          .onFailure {
            RoomLog.e("NEServerConfig", "serialize server config exception: $it")
          }
          .getOrNull()
    }
  }

  /** 获取imServerConfig */
  @SerializedName("im") var imServerConfig: NEIMServerConfig? = null

  /** 获取rtcServerConfig */
  @SerializedName("rtc") var rtcServerConfig: NERtcServerConfig? = null

  /** 获取whiteboardServerConfig */
  @SerializedName("whiteboard") var whiteboardServerConfig: NEWhiteboardServerConfig? = null

  /** 获取roomkitServerConfig */
  @SerializedName("roomkit")
  var roomKitServerConfig: NERoomKitServerConfig? = null

  /** 配置 IM 服务配置 */
  fun im(config: (NEIMServerConfig.() -> Unit)) {
    // Each call replaces the section with a fresh object, so earlier settings are dropped, not
    // merged.
    imServerConfig = NEIMServerConfig().also(config)
  }

  /** 配置 RTC 服务配置 */
  fun rtc(config: (NERtcServerConfig.() -> Unit)) {
    rtcServerConfig = NERtcServerConfig().also(config)
  }

  /** 配置 白板 服务配置 */
  fun whiteboard(config: (NEWhiteboardServerConfig.() -> Unit)) {
    whiteboardServerConfig = NEWhiteboardServerConfig().also(config)
  }

  /** 配置 RoomKit 服务配置 */
  fun roomKit(config: (NERoomKitServerConfig.() -> Unit)) {
    roomKitServerConfig = NERoomKitServerConfig().also(config)
  }
}
