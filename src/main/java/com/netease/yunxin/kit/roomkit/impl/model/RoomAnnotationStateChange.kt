/*
 * Room change event for the annotation flag's old and new values, plus an operator that may be
 * null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class RoomAnnotationStateChange(override val source: RoomData, override val oldValue: Boolean, override val newValue: Boolean, val operator: String?) : RoomInfoChangeEvent()
