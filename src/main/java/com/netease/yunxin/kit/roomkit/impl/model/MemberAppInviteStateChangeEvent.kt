/*
 * Room event read by Gson, whose JSON "data" object fills detail; the envelope fields come from
 * SequenceRoomEvent.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

internal data class MemberAppInviteStateChangeEvent(
  override val appKey: String?,
  override val sequence: Int,
  override val snapshot: String?,
  override val roomUuid: String,
  override val cmd: Int,
  @SerializedName("data")
  val detail: AppInviteStateChangeData
) : SequenceRoomEvent
