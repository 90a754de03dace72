/*
 * One ban's state inside MuteProperty; every field may be null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class MuteDetail(
  val mute: Boolean? = null,
  val operatorUserUuid: String? = null,
  val modifyTime: Long? = null,
  val modified: Boolean? = null,
)
