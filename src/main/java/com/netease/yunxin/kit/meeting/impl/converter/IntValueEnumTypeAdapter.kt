/*
 * Converts enum constants to integers and back for Gson, using a fixed constant-to-number table
 * supplied by the caller.
 */
package com.netease.yunxin.kit.meeting.impl.converter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class IntValueEnumTypeAdapter<T : Enum<T>>(
    private val bindings: Map<T, Int>
) : TypeAdapter<T?>() {

    override fun read(reader: JsonReader): T? {
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            val value = reader.nextInt()
            // Searches the table linearly. An unknown number yields null, and if two constants
            // share a number, the first one found wins.
            bindings.entries.find {
                it.value == value
            }?.key
        }
    }

    override fun write(writer: JsonWriter, value: T?) {
        val boundIntValue: Int? = if (value == null) null else bindings[value]
        if (boundIntValue != null) {
            writer.value(boundIntValue)
        } else {
            writer.nullValue()
        }
    }
}
