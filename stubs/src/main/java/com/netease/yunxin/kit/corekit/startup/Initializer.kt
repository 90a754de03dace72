/*
 * Stand-in for the kit's core library (corekit): a component that creates a value at start-up.
 */
package com.netease.yunxin.kit.corekit.startup

import android.content.Context

interface Initializer<T> {
  fun create(context: Context): T

  fun dependencies(): List<Class<out Initializer<*>>>
}
