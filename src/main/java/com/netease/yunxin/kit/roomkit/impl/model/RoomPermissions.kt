/*
 * Pairs the permission settings for room properties with those for room actions.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class RoomPermissions(
    val properties: PermissionsRoomProperties,
    val actions: PermissionsRoomActions,
)
