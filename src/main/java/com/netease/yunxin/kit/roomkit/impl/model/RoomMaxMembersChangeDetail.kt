/*
 * Holds the new maximum member count carried inside a change event's payload.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class RoomMaxMembersChangeDetail(
    val maxMembers: Int
)
