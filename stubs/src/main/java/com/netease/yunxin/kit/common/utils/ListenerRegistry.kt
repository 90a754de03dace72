/*
 * Stand-in for the kit's common library: a thread-safe set of listeners, notified in the order
 * they were added.
 */
package com.netease.yunxin.kit.common.utils

import java.util.concurrent.CopyOnWriteArraySet

class ListenerRegistry<T> {
  private val listeners = CopyOnWriteArraySet<T>()

  fun addListener(listener: T) {
    listeners.add(listener)
  }

  fun removeListener(listener: T) {
    listeners.remove(listener)
  }

  fun notifyListeners(action: T.() -> Unit) {
    listeners.forEach { it.action() }
  }

  fun isEmpty(): Boolean = listeners.isEmpty()

  fun clear() {
    listeners.clear()
  }
}
