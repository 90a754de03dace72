/*
 * Full room state: the room detail plus its member list.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class Snapshot(val room: RoomDetail, val members: List<RoomMember>)
