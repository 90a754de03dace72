/*
 * Whiteboard server addresses, all null until set by NEServerConfig.whiteboard or by Gson reading
 * the whiteboard key.
 */
package com.netease.yunxin.kit.roomkit.api.model

class NEWhiteboardServerConfig {
  var directNosServer: String? = null
  var docTransServer: String? = null
  var fontDownloadServer: String? = null
  var roomServer: String? = null
  var mediaUploadServer: String? = null
  var dataReportServer: String? = null
  var sdkLogNosServer: String? = null
  var webServer: String? = null
}
