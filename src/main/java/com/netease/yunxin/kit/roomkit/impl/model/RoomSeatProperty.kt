/*
 * Seat settings: a required seatCount, plus nullable applyMode, inviteMode and init.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class RoomSeatProperty(
    val seatCount: Int,
    val applyMode: Int?,
    val inviteMode: Int?,
    val init: Boolean?
)
