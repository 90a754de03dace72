/*
 * Room event carrying a blacklist detail alongside the sequence and snapshot fields that
 * SequenceRoomEvent requires.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills detail from the JSON key data.
 */
internal data class MemberAddToBlacklistEvent(
  override val appKey: String?,
  override val sequence: Int,
  override val snapshot: String?,
  override val roomUuid: String,
  override val cmd: Int,
  @SerializedName("data") val detail: MemberAddToBlacklistDetail,
) : SequenceRoomEvent
