package com.netease.yunxin.kit.roomkit.impl.model

/** The user uuids that became or stopped being seat managers. */
data class SeatManagerChangeDetail(val added: List<String>, val removed: List<String>)
