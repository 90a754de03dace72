/*
 * Pairs a local member with a room detail as one result value.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class JoinRoomResult(val member: LocalMember, val room: RoomDetail)
