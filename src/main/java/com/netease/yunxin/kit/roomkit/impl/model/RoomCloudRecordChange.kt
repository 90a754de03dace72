/*
 * Room change event for the cloud record value, with old and new values that are both nullable
 * strings.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class RoomCloudRecordChange(override val source: RoomData, override val oldValue: String?, override val newValue: String?) : RoomInfoChangeEvent()
