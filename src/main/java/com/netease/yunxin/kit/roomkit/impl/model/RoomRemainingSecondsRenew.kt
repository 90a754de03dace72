/*
 * Room-info change carrying old and new remaining-seconds values for source.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class RoomRemainingSecondsRenew(
    override val source: RoomData,
    override val oldValue: Long,
    override val newValue: Long
) : RoomInfoChangeEvent()
