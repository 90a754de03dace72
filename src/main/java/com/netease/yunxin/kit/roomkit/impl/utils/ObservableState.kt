package com.netease.yunxin.kit.roomkit.impl.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property delegate that calls onChanged(old, new) when a write changes the value. */
class ObservableState<T>(
  private var value: T,
  private val onChanged: ((old: T, new: T) -> Unit)? = null
) : ReadWriteProperty<Any?, T> {
  override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    val old = this.value
    this.value = value
    if (old != value) {
      onChanged?.invoke(old, value)
    }
  }
}
