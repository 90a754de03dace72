package com.netease.yunxin.kit.roomkit.impl.model

/** One of a member's bans. */
data class MuteInfo(
  val mute: Boolean? = null,
  val expireTime: Long? = null,
  val duration: Long? = null,
  val operatorUserUuid: String? = null,
  val modifyTime: Long? = null,
  var notifyExt: String? = null,
  val modified: Boolean? = null,
)
