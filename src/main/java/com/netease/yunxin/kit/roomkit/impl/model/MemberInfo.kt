/*
 * Holds one member as read by Gson. The raw integer state, subState and inviteType fields stay
 * private and are exposed as enums that are converted again on every read.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class MemberInfo(
  val userUuid: String,
  val rtcUid: String?,
  val userName: String,
  val userIcon: String?,
  val role: String,
  val ext: String?,
  val clientType: String?,
  @SerializedName("state")
  private val _state: Int,
  @SerializedName("subState")
  private val _inviteState: Int,
  @SerializedName("inviteType")
  private val _inviteType: Int
) {
  val state: RoomMemberState
    get() = RoomMemberState.fromRawValue(_state)

  val inviteState: NERoomMemberInviteState
    get() = NERoomMemberInviteState.fromRawValue(_inviteState)

  val inviteType: NERoomMemberInviteType
    get() = NERoomMemberInviteType.fromRawValue(_inviteType)

  /**
   * Prints the converted enums, not the raw integers.
   */
  override fun toString(): String {
    return "Member($userName, $userUuid, $role, $ext, $state, $inviteState, $inviteType)"
  }

  /**
   * Keys a member by user plus RTC uid; entries for the same user that both have a null rtcUid get
   * equal keys.
   */
  val memberKey: Pair<String, String?>
    get() = userUuid to rtcUid
}
