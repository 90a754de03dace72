/*
 * Holds one snapshot of a room's real-time communication statistics as a plain mutable value, with
 * no behaviour beyond what a Kotlin data class generates.
 */
package com.netease.yunxin.kit.roomkit.api.model

/**
 * Every property is a var in the constructor, so equals, hashCode, toString and copy cover all of
 * them, and a holder can change fields in place.
 */
data class NERoomRtcStats(
    var txBytes: Long,
    var rxBytes: Long,
    var cpuAppUsage: Int,
    var cpuTotalUsage: Int,
    var memoryAppUsageRatio: Int,
    var memoryTotalUsageRatio: Int,
    var memoryAppUsageInKBytes: Long,
    var totalDuration: Long,
    var txAudioBytes: Long,
    var txVideoBytes: Long,
    var rxAudioBytes: Long,
    var rxVideoBytes: Long,
    var rxAudioKBitRate: Int,
    var rxVideoKBitRate: Int,
    var txAudioKBitRate: Int,
    var txVideoKBitRate: Int,
    var upRtt: Long,
    var downRtt: Long,
    var txAudioPacketLossRate: Int,
    var txVideoPacketLossRate: Int,
    var txAudioPacketLossSum: Int,
    var txVideoPacketLossSum: Int,
    var txAudioJitter: Int,
    var txVideoJitter: Int,
    var rxAudioPacketLossRate: Int,
    var rxVideoPacketLossRate: Int,
    var rxAudioPacketLossSum: Long,
    var rxVideoPacketLossSum: Int,
    var rxAudioJitter: Int,
    var rxVideoJitter: Int,
)
