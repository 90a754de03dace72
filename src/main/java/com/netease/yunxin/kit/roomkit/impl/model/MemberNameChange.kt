package com.netease.yunxin.kit.roomkit.impl.model

/** A member was renamed; operator is who renamed them, if known. */
class MemberNameChange(
  override val source: RoomMemberImpl,
  override val oldValue: String,
  override val newValue: String,
  val operator: String?
) : MemberPropertyChangeEvent()
