package com.netease.yunxin.kit.roomkit.impl.model

/** A change of the room's state: source is the RoomData, key the property, if any, that changed. */
abstract class RoomInfoChangeEvent(val key: String? = null) {
  abstract val source: Any
  abstract val oldValue: Any?
  abstract val newValue: Any?

  override fun toString(): String = "${javaClass.simpleName}($oldValue -> $newValue)"
}
