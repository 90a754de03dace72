/*
 * Carries a sequenced room event whose payload is live-stream info; subCmd and timestamp default
 * to 0 when not supplied.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo

/**
 * Callers and deserializers may omit the two trailing fields.
 */
data class RoomLiveChangeMessageEvent(override val appKey: String?,
                                      override val roomUuid: String?,
                                      override val cmd: Int,
                                      override val sequence: Int,
                                      override val snapshot: String?,
                                      val data: RoomLiveInfo,
                                      val subCmd: Int = 0,
                                      val timestamp: Long = 0): SequenceRoomEvent
