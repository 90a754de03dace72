/*
 * Holds a whiteboard checksum, nonce and current time, each null when absent.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class WhiteBoardAuth(val checksum: String? = null, val nonce: String? = null, val curTime: Long? = null)
