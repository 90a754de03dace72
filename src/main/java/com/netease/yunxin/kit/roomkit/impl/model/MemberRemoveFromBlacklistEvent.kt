/*
 * Room event for removing a member from the blacklist, where Gson reads the JSON "data" object
 * into detail and the header fields implement SequenceRoomEvent.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

internal data class MemberRemoveFromBlacklistEvent(
  override val appKey: String?, override val sequence: Int, override val snapshot: String?, override val roomUuid: String,
  override val cmd: Int, @SerializedName("data") val detail: MemberRemoveFromBlacklistDetail
) : SequenceRoomEvent
