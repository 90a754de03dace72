/*
 * Request body holding a target user uuid and an Int named valid.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class AppointSeatManagerRequest(val toUserUuid: String, val valid: Int)
