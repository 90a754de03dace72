/*
 * Wraps a room profile, which may be null, as a property value.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NERoomProfile

data class RoomProfileProperty(
    val value: NERoomProfile?,
)
