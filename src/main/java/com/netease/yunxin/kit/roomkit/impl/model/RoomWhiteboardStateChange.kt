/*
 * Reports the room's whiteboard member changing, where either side may be null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class RoomWhiteboardStateChange(
    override val source: RoomData,
    override val oldValue: RoomMemberImpl?,
    override val newValue: RoomMemberImpl?,
) : RoomInfoChangeEvent() {
  override fun toString(): String {
    // Members print in short form, or as null, e.g. "RoomWhiteboardStateChange(null -> ...)".
    return "${this::class.java.simpleName}(${oldValue?.toShortString()} -> ${newValue?.toShortString()})"
  }
}
