/*
 * Reports a room's rename: the RoomData, its old and new name.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class RoomNameChange(
  override val source: RoomData,
  override val oldValue: String,
  override val newValue: String
) : RoomInfoChangeEvent()
