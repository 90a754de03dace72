package com.netease.yunxin.kit.roomkit.impl.model

/** A change of one member's state: key is the property, if any, that changed. */
abstract class MemberPropertyChangeEvent(val key: String? = null) {
  abstract val source: RoomMemberImpl
  abstract val oldValue: Any?
  abstract val newValue: Any?

  override fun toString(): String =
    "${javaClass.simpleName}(${source.userUuid}, ${source.name}, $oldValue -> $newValue)"
}
