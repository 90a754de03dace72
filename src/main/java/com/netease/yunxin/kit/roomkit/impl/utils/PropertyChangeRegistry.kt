package com.netease.yunxin.kit.roomkit.impl.utils

import java.util.concurrent.CopyOnWriteArrayList

/** Hears the change events of a room or member. */
fun interface PropertyChangeListener {
  fun onPropertyChanged(event: Any)
}

/** Keeps change listeners and hands each change event to them. */
open class PropertyChangeRegistry<E : Any> {
  private val listeners = CopyOnWriteArrayList<PropertyChangeListener>()

  fun addPropertyChangeListener(listener: PropertyChangeListener) {
    if (!listeners.contains(listener)) listeners.add(listener)
  }

  fun removePropertyChangeListener(listener: PropertyChangeListener) {
    listeners.remove(listener)
  }

  fun notifyPropertyChanged(event: E) {
    listeners.forEach { it.onPropertyChanged(event) }
  }
}
