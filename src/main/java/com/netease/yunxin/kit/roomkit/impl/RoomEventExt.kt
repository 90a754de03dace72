/*
 * Small helpers for room events and for reporting. They read an event's sequence number, and fill
 * an interval report with the joined room's and member's ids and a step's result.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomLiveChangeMessageEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomRemainingSecondsRenewEvent
import com.netease.yunxin.kit.roomkit.impl.model.SequenceRoomEvent

/** When the server sent the event, for the events that carry it. */
internal val RoomEvent.timestamp: Long?
  get() = when (this) {
    is RoomRemainingSecondsRenewEvent -> timestamp
    is RoomLiveChangeMessageEvent -> timestamp
    else -> null
  }

/**
 * Null for events that carry no sequence number.
 */
internal fun RoomEvent.sequence(): Int? = (this as? SequenceRoomEvent)?.sequence

internal fun IntervalEvent.addCommonParams(joinResult: JoinRoomResult?) {
  // With no join result, each of the three params is given null.
  addParam("roomUuid", joinResult?.room?.roomUuid)
  addParam("roomArchiveId", joinResult?.room?.roomArchiveId)
  addParam("userUuid", joinResult?.member?.userUuid)
}

internal fun IntervalEvent.Step.setResult(result: NEResult<*>) = setResult(result.code, result.msg)
