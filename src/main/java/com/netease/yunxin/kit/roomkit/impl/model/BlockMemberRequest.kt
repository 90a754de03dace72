/*
 * Request body with an optional notifyExt and an optional userUuid.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class BlockMemberRequest(
    val notifyExt: String?,
    val userUuid: String?
)
