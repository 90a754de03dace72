/*
 * Member property change event with non-null values and an optional operator.
 */
package com.netease.yunxin.kit.roomkit.impl.model

class AudioStateChange(
    override val source: RoomMemberImpl,
    override val oldValue: Boolean,
    override val newValue: Boolean,
    val operator: String?
) : MemberPropertyChangeEvent() {
  /**
   * Computed once at construction as the inverse of newValue, so newValue true gives isMute false.
   */
  val isMute = !newValue
}
