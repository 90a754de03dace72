/*
 * Member property change event with non-null Boolean old and new values.
 */
package com.netease.yunxin.kit.roomkit.impl.model

class ChatroomInOutStateChange(
    override val source: RoomMemberImpl,
    override val oldValue: Boolean,
    override val newValue: Boolean
) : MemberPropertyChangeEvent() {
  /**
   * Copied from newValue at construction, so a true newValue means isJoined is true.
   */
  val isJoined = newValue
}
