package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.utils.MapChangeDetail

/**
 * Holds a room's or member's properties and reports every change as (old, new, detail); nothing
 * is reported when an edit changes nothing.
 */
class PropertyHolder(
  initial: Map<String, NERoomPropertyValue>?,
  private val onChanged: (
    old: Map<String, NERoomPropertyValue>,
    new: Map<String, NERoomPropertyValue>,
    detail: MapChangeDetail<String, NERoomPropertyValue>
  ) -> Unit
) {
  @Volatile
  var value: Map<String, NERoomPropertyValue> = initial.orEmpty().toMap()
    private set

  fun reset(properties: Map<String, NERoomPropertyValue>?) = replace(properties.orEmpty())

  fun updateFrom(other: PropertyHolder) = replace(other.value)

  fun putAll(properties: Map<String, NERoomPropertyValue>) = replace(value + properties)

  fun remove(key: String) = replace(value - key)

  @Synchronized
  private fun replace(properties: Map<String, NERoomPropertyValue>) {
    val old = value
    val detail = MapChangeDetail.between(old, properties)
    if (detail.hasChange) {
      value = properties.toMap()
      onChanged(old, value, detail)
    }
  }

  override fun toString(): String = value.toString()
}

/** The change report of an editor's holder, which is staged and told to nobody. */
internal class RoomDataEditorPropertyHolder(
  val old: Map<String, NERoomPropertyValue>,
  val new: Map<String, NERoomPropertyValue>,
  val detail: MapChangeDetail<String, NERoomPropertyValue>,
)
