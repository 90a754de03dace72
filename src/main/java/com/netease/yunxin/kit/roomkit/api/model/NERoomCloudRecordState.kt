/*
 * Whether a room's cloud recording has started or stopped.
 */
package com.netease.yunxin.kit.roomkit.api.model

enum class NERoomCloudRecordState {
  RecordingStart,
  RecordingStop,
}
