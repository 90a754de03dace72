/*
 * Whiteboard permission data: a list of role names, which may be null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class PermissionsWhiteboard(val roles: List<String>?)
