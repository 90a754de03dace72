/*
 * Per-member mute state split into chat, audio and video MuteInfo entries, all nullable with null
 * defaults.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class MemberMuteState(
    val muteOperation: Boolean? = null,
    // 文字禁言
    val chat: MuteInfo? = null,
    // 音频禁言
    val audio: MuteInfo? = null,
    // 视频禁言
    val video: MuteInfo? = null,
    val notifyExt: String? = null,
    val modifyTime: Long? = null
)
