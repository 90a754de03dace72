/*
 * Permission payload wrapping the room-action rules; null when absent.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class Permissions(val actions: PermissionsRoomActions? = null)
