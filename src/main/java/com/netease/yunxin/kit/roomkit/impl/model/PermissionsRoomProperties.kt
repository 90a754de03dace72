/*
 * Room properties that hold only the whiteboard permission settings.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class PermissionsRoomProperties(val whiteboard: PermissionsWhiteboard)
