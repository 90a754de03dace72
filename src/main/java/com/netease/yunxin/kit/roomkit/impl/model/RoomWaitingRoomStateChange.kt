/*
 * Reports a change of a room's waiting-room property; old and new values are never null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class RoomWaitingRoomStateChange(
    override val source: RoomData,
    override val oldValue: WaitingRoomProperty,
    override val newValue: WaitingRoomProperty,
) : RoomInfoChangeEvent()
