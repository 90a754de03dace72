/*
 * Sequenced room event for an ext update; Gson fills detail from the JSON "data" object.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

internal data class RoomExtUpdateEvent(
  override val appKey: String?,
  override val sequence: Int,
  override val snapshot: String?,
  override val roomUuid: String,
  override val cmd: Int,
  @SerializedName("data")
  val detail: RoomExtUpdateDetail
) : SequenceRoomEvent {
  /**
   * Read through detail, so it needs the operatorMember object to be present.
   */
  val operatorUuid: String
    get() = detail.operator.userUuid
}
