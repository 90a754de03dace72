package com.netease.yunxin.kit.roomkit.api.model

/** Which messages of a session to read: between fromTime and toTime, at most limit. */
data class NERoomGetSessionMessagesHistoryParam(
  val sessionId: String,
  val sessionType: NERoomSessionTypeEnum,
  val fromTime: Long?,
  val toTime: Long?,
  val limit: Int?,
  val order: NEMessageSearchOrder,
)
