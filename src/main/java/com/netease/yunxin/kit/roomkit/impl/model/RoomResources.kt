/*
 * Flags per room resource; rtc defaults to enabled, every other resource defaults to disabled.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class RoomResources(
    val record: Boolean = false,
    val live: Boolean = false,
    val rtc: Boolean = true,
    val chatroom: Boolean = false,
    val whiteboard: Boolean = false,
    val seat: Boolean = false,
    val waitingRoom: Boolean = false
)
