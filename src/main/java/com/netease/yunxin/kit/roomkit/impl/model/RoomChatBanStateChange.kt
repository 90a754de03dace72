/*
 * Room change event carrying the old and new chat mute info, each of which may be null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class RoomChatBanStateChange(override val source: RoomData, override val oldValue: RoomMuteInfo?, override val newValue: RoomMuteInfo?) : RoomInfoChangeEvent()
