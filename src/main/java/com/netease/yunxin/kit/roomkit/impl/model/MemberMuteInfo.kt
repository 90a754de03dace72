/*
 * Mute settings for one member; every field is optional, and modifyTime and notifyExt stay
 * mutable.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class MemberMuteInfo(
    val mute: Boolean? = null,
    val expireTime: Long? = null,
    val duration: Long? = null,
    val operatorUserUuid: String? = null,
    var modifyTime: Long? = null,
    var notifyExt: String? = null
)
