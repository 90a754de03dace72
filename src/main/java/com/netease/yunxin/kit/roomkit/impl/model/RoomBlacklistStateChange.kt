/*
 * Room change event for the blacklist flag's old and new values.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class RoomBlacklistStateChange(
    override val source: RoomData,
    override val oldValue: Boolean,
    override val newValue: Boolean
) : RoomInfoChangeEvent() {
    /**
     * Set from newValue when the event is built, so it always equals newValue.
     */
    val isBlacklistEnabled: Boolean = newValue
}
