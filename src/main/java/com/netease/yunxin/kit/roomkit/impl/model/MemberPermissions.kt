/*
 * Wraps a member's stream permissions in a single immutable value.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class MemberPermissions(val streams: PermissionStreams)
