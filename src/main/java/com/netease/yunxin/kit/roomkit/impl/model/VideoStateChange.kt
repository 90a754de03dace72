/*
 * Member property change event for a member's video turned on or off, with the operator if any.
 */
package com.netease.yunxin.kit.roomkit.impl.model

class VideoStateChange(
    override val source: RoomMemberImpl,
    override val oldValue: Boolean,
    override val newValue: Boolean,
    val operator: String?
) : MemberPropertyChangeEvent()
