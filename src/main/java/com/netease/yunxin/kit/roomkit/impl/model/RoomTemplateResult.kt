/*
 * Holds a room template's scene type, roles, permissions and supported features, read from JSON.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

data class RoomTemplateResult
internal constructor(
    val sceneType: String,
    private val roleConfigs: Map<String, RoomRole>,
    val permissions: Permissions,
    @SerializedName("resource") val supportedFeatures: RoomSupportedFeatures,
) {
  fun getRoles(): Set<RoomRole> {
    // Roles carry their names only as map keys, so each key is copied into its role first.
    roleConfigs.forEach { (name, role) -> role.name = name }
    return roleConfigs.values.toSet()
  }
}
