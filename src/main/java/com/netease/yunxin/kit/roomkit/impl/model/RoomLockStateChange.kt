/*
 * Reports a room lock change; isLock simply repeats newValue.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class RoomLockStateChange(
    override val source: RoomData,
    override val oldValue: Boolean,
    override val newValue: Boolean
) : RoomInfoChangeEvent(null) {

    val isLock = newValue
}
