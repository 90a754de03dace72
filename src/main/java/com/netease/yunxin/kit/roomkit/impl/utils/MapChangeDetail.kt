package com.netease.yunxin.kit.roomkit.impl.utils

/** What changed between two versions of a map: added and updated hold new values, removed old ones. */
class MapChangeDetail<K, V>(
  val added: MutableMap<K, V>,
  val removed: MutableMap<K, V>,
  val updated: MutableMap<K, V>,
) {
  val hasChange: Boolean
    get() = added.isNotEmpty() || removed.isNotEmpty() || updated.isNotEmpty()

  override fun toString(): String = "added=$added, removed=$removed, updated=$updated"

  companion object {
    fun <K, V> between(old: Map<K, V>, new: Map<K, V>): MapChangeDetail<K, V> =
      MapChangeDetail(
        new.filterKeys { it !in old }.toMutableMap(),
        old.filterKeys { it !in new }.toMutableMap(),
        new.filter { (key, value) -> key in old && old[key] != value }.toMutableMap(),
      )
  }
}
