/*
 * Adds a GsonBuilder extension that registers an integer enum adapter for T.
 */
package com.netease.yunxin.kit.meeting.impl.converter

import com.google.gson.GsonBuilder

inline fun <reified T : Enum<T>> GsonBuilder.registerIntValueEnumTypeAdapter(crossinline valueSelector: (T) -> Int): GsonBuilder {
    val bindings = mutableMapOf<T, Int>()
    // Builds the table once over every constant. For example, a selector of it.ordinal maps the
    // first constant to 0 and the second to 1.
    T::class.java.enumConstants.iterator().forEach {
        bindings[it] = valueSelector(it)
    }
    registerTypeAdapter(
        T::class.java,
        IntValueEnumTypeAdapter(bindings)
    )
    return this
}
