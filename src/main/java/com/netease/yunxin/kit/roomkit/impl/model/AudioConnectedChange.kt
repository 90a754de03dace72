/*
 * Member property change event with non-null Boolean old and new values.
 */
package com.netease.yunxin.kit.roomkit.impl.model

class AudioConnectedChange(
    override val source: RoomMemberImpl,
    override val oldValue: Boolean,
    override val newValue: Boolean
) : MemberPropertyChangeEvent()
