/*
 * Member property change event whose old and new values may be null, with optional duration,
 * notifyExt and operator fields.
 */
package com.netease.yunxin.kit.roomkit.impl.model

class ChatBanStateChange(
    override val source: RoomMemberImpl,
    override val oldValue: Boolean?,
    override val newValue: Boolean?,
    val duration: Long?,
    val notifyExt: String?,
    val operator: String?
) : MemberPropertyChangeEvent()
