/*
 * Buffers edits to a RoomData. Each field starts as a copy of the origin's value, and the update
 * methods change only these copies. Nothing reaches the origin until commit writes every field
 * back in one pass. Properties live in a separate PropertyHolder seeded from the origin's entries
 * and merged back through updateFrom. Mute fields that are still null are skipped at commit, so
 * the origin keeps its own values for them.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo

internal class RoomDataEditor(private val origin: RoomData) : RoomStatesHolder {

    private var whiteboardSharingUuid: String? = origin.whiteboardSharingUuid

    private var whiteboardStateOperator: String? = origin.whiteboardStateOperator

    private var isAnnotationEnabled: Boolean = origin.isAnnotationEnabled

    private var annotationStateOperator: String? = origin.annotationStateOperator

    override var liveState: RoomLiveInfo? = origin.liveState

    override var waitingRoomState: WaitingRoomProperty = origin.waitingRoomState

    private var roomName: String = origin.roomName

    private var roomMaxMembers: Int = origin.roomMaxMembers

    private var roomExt: String? = origin.roomExt

    private var roomChatMute: RoomMuteInfo? = origin.roomChatMute

    private var roomAudioMute: RoomMuteInfo? = origin.roomAudioMute

    private var roomVideoMute: RoomMuteInfo? = origin.roomVideoMute

    private var cloudRecordId: String? = origin.cloudRecordId

    private var cloudRecordStateOperator: String? = origin.cloudRecordStateOperator

    /**
     * Each entry is rebuilt as a new NERoomPropertyValue with the same value and time, so this
     * holder's entries are separate objects from the origin's until commit merges them.
     */
    override val propertyHolder: PropertyHolder =
        PropertyHolder(
            origin.propertyHolder.value.mapValues {
                NERoomPropertyValue(it.value.value, it.value.time)
            },
            ::RoomDataEditorPropertyHolder
        )

    /**
     * For a server event, only the categories flagged modified are replaced. For example, if only
     * audio is modified, chat and video keep their earlier values. Any other call replaces all
     * three. A null mute still produces a RoomMuteInfo with every field null, so commit will then
     * write it.
     */
    override fun updateRoomBanState(mute: MuteProperty?, isFromServerEvent: Boolean) {
        if (isFromServerEvent) {
            if (mute?.chat?.modified == true) {
                roomChatMute = covertMuteDetailToRoomMuteInfo(mute.chat, mute.notifyExt)
            }
            if (mute?.audio?.modified == true) {
                roomAudioMute = covertMuteDetailToRoomMuteInfo(mute.audio, mute.notifyExt)
            }
            if (mute?.video?.modified == true) {
                roomVideoMute = covertMuteDetailToRoomMuteInfo(mute.video, mute.notifyExt)
            }
        } else {
            roomChatMute = covertMuteDetailToRoomMuteInfo(mute?.chat, mute?.notifyExt)
            roomAudioMute = covertMuteDetailToRoomMuteInfo(mute?.audio, mute?.notifyExt)
            roomVideoMute = covertMuteDetailToRoomMuteInfo(mute?.video, mute?.notifyExt)
        }
    }

    /**
     * Never returns null. Missing detail fields become nulls, and the same notifyExt is attached
     * to all three categories.
     */
    private fun covertMuteDetailToRoomMuteInfo(mute: MuteDetail?, notifyExt: String?): RoomMuteInfo {
        return RoomMuteInfo(
            mute = mute?.mute,
            operatorUserUuid = mute?.operatorUserUuid,
            modifyTime = mute?.modifyTime,
            notifyExt = notifyExt
        )
    }

    fun commit() {
        origin.updateRoomName(roomName)
        origin.updateRoomMaxMembers(roomMaxMembers)
        origin.updateRoomExt(roomExt)
        origin.updateWhiteboardSharingInfo(whiteboardSharingUuid, whiteboardStateOperator)
        // Runs right after the sharing info is written back. The editor's own version does
        // nothing, so the origin's version runs only here.
        origin.updateWhiteboardSharingMember()
        origin.updateAnnotationInfo(isAnnotationEnabled, annotationStateOperator)
        origin.updateRecordId(cloudRecordId, cloudRecordStateOperator)
        // Null means no mute info was ever set here or copied from the origin, so the origin's
        // value is left as it is.
        roomChatMute?.let { origin.roomChatMute = it }
        roomAudioMute?.let { origin.roomAudioMute = it }
        roomVideoMute?.let { origin.roomVideoMute = it }
        origin.liveState = this.liveState
        origin.waitingRoomState = this.waitingRoomState
        origin.propertyHolder.updateFrom(propertyHolder)
    }

    override fun updateAnnotationInfo(enabled: Boolean, operator: String?) {
        annotationStateOperator = operator
        isAnnotationEnabled = enabled
    }

    override fun updateRecordId(recordId: String?, operator: String?) {
        cloudRecordId = recordId
        cloudRecordStateOperator = operator
    }

    override fun updateRoomExt(roomExt: String?) {
        this.roomExt = roomExt
    }

    override fun updateRoomMaxMembers(maxMembers: Int) {
        roomMaxMembers = maxMembers
    }

    override fun updateRoomName(roomName: String) {
        this.roomName = roomName
    }

    override fun updateWhiteboardSharingInfo(uuid: String?, operator: String?) {
        whiteboardSharingUuid = uuid
        whiteboardStateOperator = operator
    }

    override fun updateWhiteboardSharingMember() {
        // Nothing to do
    }
}
