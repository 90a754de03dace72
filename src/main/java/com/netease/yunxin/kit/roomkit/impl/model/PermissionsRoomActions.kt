/*
 * Map keyed by role name, each with a list of strings; null when absent.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class PermissionsRoomActions(val roles: Map<String, List<String>>? = null)
