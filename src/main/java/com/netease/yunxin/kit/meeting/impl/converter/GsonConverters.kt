/*
 * Holds one shared Gson instance that encodes the listed meeting enums as integers. It hands out
 * converters that parse values with that instance into a given class or into a list of that class.
 */
package com.netease.yunxin.kit.meeting.impl.converter

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.netease.yunxin.kit.meeting.sdk.NEMeetingCorpSSOLevel
import com.netease.yunxin.kit.meeting.sdk.NEMeetingType
import com.netease.yunxin.kit.meeting.sdk.history.NEChatroomExportAccess
import com.netease.yunxin.kit.meeting.sdk.history.NEMeetingWebAppItemType
import com.netease.yunxin.kit.meeting.sdk.notice.NEMeetingAppNoticeTipType

object GsonConverters {

    /**
     * Four enums are bound to their ordinal, so reordering their constants changes the numbers
     * written and read. NEMeetingType is bound to its value property instead.
     */
    private val gson = GsonBuilder()
        .registerIntValueEnumTypeAdapter<NEMeetingAppNoticeTipType> {
            it.ordinal
        }
        .registerIntValueEnumTypeAdapter<NEMeetingCorpSSOLevel> {
            it.ordinal
        }
        .registerIntValueEnumTypeAdapter<NEChatroomExportAccess> {
            it.ordinal
        }
        .registerIntValueEnumTypeAdapter<NEMeetingWebAppItemType> {
            it.ordinal
        }
        .registerIntValueEnumTypeAdapter<NEMeetingType> {
            it.value
        }
        .create()

    fun <T> objectConverter(classOfT: Class<T>): Converter<Any, T> {
        val type = TypeToken.get(classOfT).type
        return JsonConverterWithGson(gson, type)
    }

    fun <T> listConverter(classOfT: Class<T>): Converter<Any, List<T>> {
        // Builds the runtime type List<T>, for example List<NEMeetingType>, so Gson knows the
        // element class despite type erasure.
        val type = TypeToken.getParameterized(List::class.java, classOfT).type
        return JsonConverterWithGson(gson, type)
    }
}
