/*
 * Records a change to a member's in-app invite state. The old and new values each pair an
 * in-app-inviting flag with an invite sub-state, and the operator is optional.
 */
package com.netease.yunxin.kit.roomkit.impl.model

class MemberAppInviteStateChange internal constructor(
  override val source: RoomMemberImpl,
  override val oldValue: Pair<Boolean, NERoomMemberInviteState>,
  override val newValue: Pair<Boolean, NERoomMemberInviteState>,
  val operator: String?
) : MemberPropertyChangeEvent() {

  override fun toString(): String {
    // Shows both transitions by enum name, and a missing operator prints as null.
    return "${javaClass.simpleName}(${source.userUuid}, ${source.name}, " +
      "isInAppInviting:${oldValue.first} -> ${newValue.first}, " +
      "subState:${oldValue.second.name} -> ${newValue.second.name}, " +
      "operateBy: ${operator})"
  }
}
