/*
 * Bundles what a room join yields: template, join result and an optional first snapshot, which
 * defaults to null when omitted.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult

internal data class JoinRoomResponse(
  val templateResult: RoomTemplateResult,
  val firstSnapshotResult: RoomSnapshotResult? = null,
  val joinResult: JoinRoomResult
)
