/*
 * Sequenced room event that reports a property deletion, with its payload read from the JSON field
 * "data".
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class RoomPropertyDeleteEvent(
  override val appKey: String?,
  override val sequence: Int,
  override val snapshot: String?,
  override val roomUuid: String,
  override val cmd: Int,
  @SerializedName("data") val detail: RoomPropertyDeleteDetail
) : SequenceRoomEvent {

  /**
   * Null when the deletion payload has no operator member.
   */
  val operatorUuid: String?
    get() = detail.operator?.userUuid
}
