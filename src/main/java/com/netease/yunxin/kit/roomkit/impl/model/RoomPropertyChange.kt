/*
 * Change event for a room's property map that carries the full old and new maps together with a
 * per-key change detail.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.utils.MapChangeDetail

internal class RoomPropertyChange(
  override val source: RoomData,
  override val oldValue: Map<String, NERoomPropertyHolder>,
  override val newValue: Map<String, NERoomPropertyHolder>,
  val detail: MapChangeDetail<String, NERoomPropertyHolder>
) : RoomInfoChangeEvent() {

  override fun toString(): String {
    // Prints the room's id, name and ext with the detail, leaving out the full old and new maps.
    return "${javaClass.simpleName}(${source.roomUuid}, ${source.roomName}, ${source.roomExt}, $detail)"
  }
}
