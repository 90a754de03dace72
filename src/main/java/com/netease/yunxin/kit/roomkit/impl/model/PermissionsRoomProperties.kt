/*
 * Room properties that hold only the whiteboard permission settings.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class PermissionsRoomProperties(val whiteboard: PermissionsWhiteboard)
