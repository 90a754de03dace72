/*
 * Reports a change of a room's video ban info; either value may be null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class RoomVideoBanStateChange(
    override val source: RoomData,
    override val oldValue: RoomMuteInfo?,
    override val newValue: RoomMuteInfo?,
) : RoomInfoChangeEvent()
