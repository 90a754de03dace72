/*
 * Holds a single waiting-room on/off flag, which is false unless given.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class WaitingRoomProperty(val enable: Boolean = false)
