/*
 * Plain mutable holder of server addresses grouped as RTC, proxy, NOS and room entries, all null
 * by default; NEServerConfig.rtc fills one through a configuration block.
 */
package com.netease.yunxin.kit.roomkit.api.model

class NERtcServerConfig {
  //RTC
  var lbsServer: String? = null

  var channelServer: String? = null

  var statisticsDispatchServer: String? = null

  var statisticsServer: String? = null

  var statisticsBackupServer: String? = null

  var compatServer: String? = null

  //PROXY
  var mediaProxyServer: String? = null

  var quicProxyServer: String? = null

  var webSocketProxyServer: String? = null

  var cloudProxyServer: String? = null
  /**
   * The only non-address setting, false unless set.
   */
  var useIPv6 = false

  //NOS
  var nosLbsServer: String? = null

  var nosUploadSever: String? = null

  var nosTokenServer: String? = null

  var sdkConfigServer: String? = null

  //ROOM
  var roomServer: String? = null
}
