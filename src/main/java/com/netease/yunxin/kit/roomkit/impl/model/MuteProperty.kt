package com.netease.yunxin.kit.roomkit.impl.model

/** The room's chat, audio and video bans. */
data class MuteProperty(
  val chat: MuteDetail? = null,
  val audio: MuteDetail? = null,
  val video: MuteDetail? = null,
  val notifyExt: String? = null,
)
