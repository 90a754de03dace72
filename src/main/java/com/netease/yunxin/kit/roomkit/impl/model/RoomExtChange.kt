/*
 * Room info change event carrying the old and new ext strings.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class RoomExtChange(
  override val source: RoomData,
  override val oldValue: String?,
  override val newValue: String?
) : RoomInfoChangeEvent()
