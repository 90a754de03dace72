/*
 * Request body holding a list of seat indexes and an Int named valid.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class ChangeSeatStateRequest(val seatIndexList: List<Int>, val valid: Int)
