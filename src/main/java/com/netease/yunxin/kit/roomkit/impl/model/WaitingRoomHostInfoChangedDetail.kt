package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomManager

/** The room's hosts and cohosts after the change. */
data class WaitingRoomHostInfoChangedDetail(val managers: List<NEWaitingRoomManager>)
