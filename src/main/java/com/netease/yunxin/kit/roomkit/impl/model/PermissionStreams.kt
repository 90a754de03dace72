/*
 * Per-stream permission flags for audio, video and subVideo; null when unset.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class PermissionStreams(val audio: Boolean? = null, val video: Boolean? = null, val subVideo: Boolean? = null)
