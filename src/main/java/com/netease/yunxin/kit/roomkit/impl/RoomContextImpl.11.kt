/*
 * Implements the context of one joined room. It exposes the room's identity and settings, and
 * turns moderation calls into repository requests run through launch, which reports each result to
 * the caller's callback. Those calls cover unbanning video, blacklist control and cloud recording.
 * It also derives a room-connected flag from IM and RTC connectivity, announcing it to registered
 * listeners as reconnect or disconnect. It keeps a pair of sequence numbers that only move forward
 * until reset.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NERoomBlacklistMember
import com.netease.yunxin.kit.roomkit.api.model.NERoomConnectType
import com.netease.yunxin.kit.roomkit.impl.model.BlacklistMemberResult
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * 房间上下文实现
 */
internal class RoomContextImpl(
    val roomData: RoomData,
    override val roomUuid: String,
    override val localMember: LocalRoomMemberImpl,
    override val remainingSeconds: Long,
    internal val isAgentMode: Boolean
) : NERoomContext, CoroutineRunner() {
    companion object {
        private const val TAG: String = "RoomContext"
    }

    override var maxMembers: Int = 0
    override var roomName: String = ""
    override var roomExt: String? = ""
    override var rtcStartTime: Long = 0

    /**
     * Backing value for screenSharingUserUuid. It starts as null and is only exposed read-only.
     */
    private var screenShareUserUuid: String? = null

    val screenSharingUserUuid: String?
        get() = screenShareUserUuid

    /**
     * Both counters start at -1, below any non-negative sequence, so the first update with 0 or
     * more is always accepted.
     */
    private var curSequence = -1
    private var latestSequence = -1

    /**
     * Holds the listeners that notifyRoomConnectState calls back.
     */
    private val roomListenerRegistry = ListenerRegistry<NERoomListener>()

    override fun unbanRoomVideo(notifyExt: String?, callback: NECallback<Unit>?) {
        RoomLog.api(
            TAG,
            "unbanRoomVideo " + ",notifyExt = $notifyExt" + ",callback = $callback"
        )
        launch(callback) {
            roomRepository.cancelMuteRoom(
                roomUuid, null,
                true, null, notifyExt
            )
        }
    }


    override fun enableRoomBlacklist(enable: Boolean, callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "enableRoomBlacklist" + " userUuid = $enable" + ",callback = $callback")
        launch(callback) {
            roomRepository.enableRoomBlacklist(roomUuid, enable)
        }
    }

    override fun addToBlacklist(userUuid: String, notifyExt: String?, callback: NECallback<Unit>?) {
        RoomLog.api(
            TAG,
            "addToBlacklist" + " userUuid = $userUuid" + ",notifyExt = $notifyExt" + ",callback = $callback"
        )
        launch(callback) {
            roomRepository.addToBlacklist(roomUuid, userUuid, notifyExt)
        }
    }

    override fun removeFromBlacklist(
        userUuid: String,
        notifyExt: String?,
        callback: NECallback<Unit>?
    ) {
        RoomLog.api(
            TAG,
            "removeFromBlacklist" + " userUuid = $userUuid" + ",notifyExt = $notifyExt" + ",callback = $callback"
        )
        launch(callback) {
            roomRepository.removeFromBlacklist(roomUuid, userUuid, notifyExt)
        }
    }

    override fun getBlacklist(
        pageNum: Int,
        pageSize: Int,
        callback: NECallback<List<NERoomBlacklistMember>>
    ) {
        RoomLog.api(TAG, "getBlackList " + ",callback = $callback")
        launch(callback) {
            // If the response carries no data or no blacklist, the loop is skipped and the
            // callback receives an empty list rather than null.
            val list = ArrayList<NERoomBlacklistMember>()
            val result = roomRepository.getBlacklist(roomUuid, pageNum, pageSize)
            (result.data as BlacklistMemberResult?)?.blacklist?.forEach {
                list.add(NERoomBlacklistMember(it.userUuid, it.userName))
            }
            // Keeps the repository's code and message so a failed request still reports failure,
            // with the converted list replacing the raw data.
            NEResult(result.code, null, result.msg, 0, list)
        }
    }

    override fun startCloudRecord(callback: NECallback<Unit>) {
        launch(callback) {
            // The repository receives the state as the literal string "open"; stopCloudRecord
            // sends "close" through the same call.
            roomRepository.updateCloudRecordState(roomUuid, "open")
        }
    }

    override fun stopCloudRecord(callback: NECallback<Unit>) {
        launch(callback) {
            roomRepository.updateCloudRecordState(roomUuid, "close")
        }
    }

    /**
     * 更新房间连接状态
     */
    private fun updateRoomConnectState() {
        // The room counts as connected only when both links are up. For example, IM true with RTC
        // false gives false.
        isRoomConnected =
            this.isIMConnected && this.isRtcConnected
    }

    private fun notifyRoomConnectState() {
        // The log call sits inside the per-listener lambda, so it is written once for each
        // registered listener.
        roomListenerRegistry.notifyListeners {
            RoomLog.i(
                TAG,
                "notifyRoomConnectState," + "isRoomConnected:" + isRoomConnected
            )
            // Only two outcomes are reported: true maps to Reconnect and false maps to Disconnect.
            if (isRoomConnected) {
                onRoomConnectStateChanged(NERoomConnectType.Reconnect)
            } else {
                onRoomConnectStateChanged(NERoomConnectType.Disconnect)
            }
        }
    }


    /**
     * 重置序列号
     */
    private fun resetSequence() {
        // Returning to -1 lets the next update with any sequence of 0 or more be accepted again.
        curSequence = -1
        latestSequence = -1
    }


    /**
     * 更新本地当前有效的序列号
     * @param seq Int
     */
    private fun updateSequence(seq: Int) {
        // The comparison is strict, so duplicate or older sequences are ignored. With curSequence
        // 5, seq 5 changes nothing, while seq 7 sets both fields to 7.
        if (seq > curSequence) {
            curSequence = seq
            latestSequence = seq
        }
    }


}
