/*
 * Member property change event for a member's screen share started or stopped, with the operator
 * if any.
 */
package com.netease.yunxin.kit.roomkit.impl.model

class ScreenShareStateChange(
    override val source: RoomMemberImpl,
    override val oldValue: Boolean,
    override val newValue: Boolean,
    val operator: String?
) : MemberPropertyChangeEvent()
