/*
 * Property-change event for a member's SIP invitation, holding before and after pairs of an
 * inviting flag and an invite state, plus an optional operator.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class MemberSIPInviteStateChange(
  override val source: RoomMemberImpl,
  override val oldValue: Pair<Boolean, NERoomMemberInviteState>,
  override val newValue: Pair<Boolean, NERoomMemberInviteState>,
  val operator: String?
) : MemberPropertyChangeEvent(null) {
  override fun toString(): String {
    // Prints each pair component as old -> new, for example isInSIPInviting:false -> true, and a
    // null operator prints as "null".
    return "${this::class.java.simpleName}(${source.userUuid}, " +
      "${source.name}, isInSIPInviting:${oldValue.first} -> " +
      "${newValue.first}, subState:${oldValue.second.name} -> " +
      "${newValue.second.name}, operateBy: $operator)"
  }
}
