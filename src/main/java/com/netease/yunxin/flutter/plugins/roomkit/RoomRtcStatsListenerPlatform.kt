/*
 * Forwards RTC statistics for one room to Flutter. The room kit calls the two overridden
 * callbacks, and each one turns the native model into its Pigeon message. The message is then sent
 * through the sink, tagged with the room uuid given at construction. When the sink is null, events
 * are dropped without error. Replies from the Dart side are accepted by a shared callback that
 * does nothing.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoomRtcStatsListenerAdapter
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcNetworkQualityInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcStats

class RoomRtcStatsListenerPlatform(
    private val roomUuid: String,
    private val eventSink: Pigeon.RoomStatsSink?,
) : NERoomRtcStatsListenerAdapter() {
    /**
     * A single no-op reply object is reused for every message, because the acknowledgement is
     * never read.
     */
    private val reply: Pigeon.RoomStatsSink.Reply<Void> = Pigeon.RoomStatsSink.Reply<Void> { reply: Void? -> }

    override fun onNetworkQuality(statsArray: Array<NERoomRtcNetworkQualityInfo>) {
        // The list has one entry per user, in the order the array gives. upStatus and downStatus
        // are widened to Long because the builder takes Long values.
        val qualityList = statsArray.map {
         Pigeon.RoomNetworkQuality.Builder().setUserId(it.userUuid).setUpStatus(it.upStatus.toLong()).setDownStatus(it.downStatus.toLong()).build()
        }.toList()
        eventSink?.onNetworkQuality(roomUuid, qualityList, reply)
    }

    override fun onRtcStats(stats: NERoomRtcStats) {
        // A fresh event is built for every callback. Values already of the type the builder takes
        // go in as they are. The rest pass through toLong, which widens integers and drops any
        // fractional part toward zero.
        eventSink?.onRtcStats(roomUuid, Pigeon.RoomStatsEvent.Builder().apply {
            setCpuAppUsage(stats.cpuAppUsage.toLong())
            setCpuTotalUsage(stats.cpuTotalUsage.toLong())
            setDownRtt(stats.downRtt)
            setUpRtt(stats.upRtt)
            setRxBytes(stats.rxBytes)
            setTxBytes(stats.txBytes)
            setRxAudioBytes(stats.rxAudioBytes)
            setTxAudioBytes(stats.txAudioBytes)
            setRxAudioJitter(stats.rxAudioJitter.toLong())
            setTxAudioJitter(stats.txAudioJitter.toLong())
            setRxAudioKBitRate(stats.rxAudioKBitRate.toLong())
            setTxAudioKBitRate(stats.txAudioKBitRate.toLong())
            setRxVideoBytes(stats.rxVideoBytes)
            setTxVideoBytes(stats.txVideoBytes)
            setRxVideoJitter(stats.rxVideoJitter.toLong())
            setTxVideoJitter(stats.txVideoJitter.toLong())
            setRxVideoKBitRate(stats.rxVideoKBitRate.toLong())
            setTxVideoKBitRate(stats.txVideoKBitRate.toLong())
            setMemoryAppUsageInKBytes(stats.memoryAppUsageInKBytes)
            setMemoryAppUsageRatio(stats.memoryAppUsageRatio.toLong())
            setMemoryTotalUsageRatio(stats.memoryTotalUsageRatio.toLong())
            setTotalDuration(stats.totalDuration)
            setRxAudioPacketLossRate(stats.rxAudioPacketLossRate.toLong())
            setTxAudioPacketLossRate(stats.txAudioPacketLossRate.toLong())
            // rxAudioPacketLossSum goes in unconverted, while the other three loss sums pass
            // through toLong.
            setRxAudioPacketLossSum(stats.rxAudioPacketLossSum)
            setTxAudioPacketLossSum(stats.txAudioPacketLossSum.toLong())
            setRxVideoPacketLossRate(stats.rxVideoPacketLossRate.toLong())
            setTxVideoPacketLossRate(stats.txVideoPacketLossRate.toLong())
            setRxVideoPacketLossSum(stats.rxVideoPacketLossSum.toLong())
            setTxVideoPacketLossSum(stats.txVideoPacketLossSum.toLong())
        }.build(), reply)
    }
}
