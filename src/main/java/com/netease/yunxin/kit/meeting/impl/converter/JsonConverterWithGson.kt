/*
 * Parses any value as JSON from its toString text into the target type, and returns null for null
 * input.
 */
package com.netease.yunxin.kit.meeting.impl.converter

import com.google.gson.Gson
import java.lang.reflect.Type

internal class JsonConverterWithGson<T>(
    private val gson: Gson,
    private val typeOfT: Type
) : Converter<Any, T> {

    override fun convert(value: Any?): T? {
        if(value == null){
            return null
        }
        return gson.fromJson(value.toString(), typeOfT)
    }
}
