/*
 * Room event for a member property update, where Gson fills detail from the JSON "data" field and
 * the other fields meet the SequenceRoomEvent contract.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

internal data class MemberPropertyUpdateEvent(
  override val appKey: String?, override val sequence: Int, override val snapshot: String?,
  override val roomUuid: String, override val cmd: Int, @SerializedName("data") val detail: MemberPropertyUpdateDetail
) : SequenceRoomEvent
