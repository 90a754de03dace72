/*
 * Whiteboard permission data: a list of role names, which may be null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class PermissionsWhiteboard(val roles: List<String>?)
