/*
 * One cloud record: its id, its start and end times, and its list of file infos.
 */
package com.netease.yunxin.kit.roomkit.api.model

data class NERoomRecord(
  val recordId: String,
  val recordStartTime: Long,
  val recordEndTime: Long,
  val infoList: List<NERecordFileInfo>,
)
