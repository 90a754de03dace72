/*
 * Holds one on/off flag per room capability; RoomTemplateResult fills it from the JSON "resource"
 * field.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class RoomSupportedFeatures(
    val rtc: Boolean,
    val chatroom: Boolean,
    val live: Boolean,
    val whiteboard: Boolean,
    val record: Boolean,
    val seat: Boolean,
    val waitingRoom: Boolean,
    val sipInvite: Boolean,
    val appInvite: Boolean,
    val annotation: Boolean,
)
