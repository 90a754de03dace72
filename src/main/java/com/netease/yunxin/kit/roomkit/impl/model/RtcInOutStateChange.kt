/*
 * Reports a member's RTC in/out flag changing.
 */
package com.netease.yunxin.kit.roomkit.impl.model

class RtcInOutStateChange(
    override val source: RoomMemberImpl,
    override val oldValue: Boolean,
    override val newValue: Boolean,
) : MemberPropertyChangeEvent() {

  /**
   * True when the member ended up joined; copied from newValue at construction.
   */
  val isJoined: Boolean = newValue
}
