/*
 * Holds a process-wide listener set, ignores duplicate adds, and applies actions to each listener.
 */
package com.netease.yunxin.flutter.plugins.roomkit

object RoomKitEventDispatcher {
    private val listeners: HashSet<RoomKitEventListener> by lazy { HashSet() }

    fun addListener(listener: RoomKitEventListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: RoomKitEventListener) {
        listeners.remove(listener)
    }

    fun forEachListener(action: (RoomKitEventListener) -> Unit) {
        // Loops over a copy, so actions may add or remove listeners during dispatch.
        listeners.toList().forEach { action(it) }
    }
}
