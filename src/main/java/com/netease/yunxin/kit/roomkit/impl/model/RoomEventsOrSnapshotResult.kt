/*
 * Gson-filled result holding either a snapshot with its sequence or a list of events to replay;
 * check hasSnapshot or hasReplayEvents before reading the getters.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

internal data class RoomEventsOrSnapshotResult(
  private val sequence: Int?,
  @SerializedName("snapshot")
  private val _snapshot: Snapshot?,
  @SerializedName("list")
  private val _events: List<RoomEvent>?
) {
  /**
   * Throws NullPointerException unless hasSnapshot is true.
   */
  val snapshot: RoomSnapshotResult
    get() = RoomSnapshotResult(sequence!!, _snapshot!!)

  val hasReplayEvents: Boolean
    get() = !_events.isNullOrEmpty()

  val replayEvents: List<RoomEvent>
    get() = _events!!

  val hasSnapshot: Boolean
    get() = _snapshot != null && sequence != null
}
