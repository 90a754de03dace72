/*
 * Holds a member's RTC and chatroom state codes and checks each one for the joined value.
 */
package com.netease.yunxin.kit.roomkit.impl.model

/**
 * 成员状态：是否在聊天室里、是否在音视频通道里
 * 默认状态为 1，状态为 2 表示已加入
 * audioConnected: whether the member's audio is connected; null when the server did not say.
 */
data class MemberStates constructor(
    val rtcState: Int = 1,
    val chatroomState: Int = 1,
    val audioConnected: Boolean? = null,
) {
    /**
     * Any value other than 2, including the default, counts as not joined.
     */
    val isInChatroom get() = chatroomState == 2
    val isInRtcChannel get() = rtcState == 2
}
