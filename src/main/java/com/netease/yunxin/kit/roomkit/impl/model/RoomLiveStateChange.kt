package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo

/**
 * 直播状态变更
 */
internal class RoomLiveStateChange(
    override val source: RoomData,
    override val oldValue: RoomLiveInfo?,
    override val newValue: RoomLiveInfo?
) : RoomInfoChangeEvent(null)
