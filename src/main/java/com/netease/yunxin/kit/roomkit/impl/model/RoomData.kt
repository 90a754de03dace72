/*
 * Holds the live state of one room and turns each change into a typed event for listeners
 * registered through PropertyChangeRegistry. Most fields are set through ObservableState
 * delegates, whose change callbacks call notifyPropertyChanged with the old and new values. The
 * generic key/value properties live in propertyHolder, and the lock, blacklist and annotation
 * flags are derived from them in updateStates. Operator strings are read-once values: their
 * getters clear them, so each one is attached to at most one event. Members are indexed twice, by
 * user uuid and by RTC id, so either id from an event resolves to the same member.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.common.utils.removeWhen
import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeRegistry
import kotlin.properties.Delegates

@Suppress("VariableNaming")
internal class RoomData(
    val roomArchiveId: String?,
    val roomUuid: String,
    roomName: String,
    roomMaxMembers: Int,
    password: String?,
    rtcCid: String?,
    remainingSeconds: Long,
    eventBuffMillis: Long,
    roomProperties: RoomProperties,
    roomExt: String?,
) : PropertyChangeRegistry<RoomInfoChangeEvent>(), RoomStatesHolder {

    var password: String? = password

    var rtcCid: String? = rtcCid

    var eventBuffMillis: Long = eventBuffMillis

    /**
     * Seeded from the record id in roomProperties; later changes arrive through updateRecordId.
     */
    var cloudRecordId: String? by ObservableState(roomProperties.record?.recordId) { old, new ->
        notifyPropertyChanged(RoomCloudRecordChange(this, old, new))
    }

    var roomName: String by ObservableState(roomName) { old, new ->
        notifyPropertyChanged(RoomNameChange(this, old, new))
    }

    var roomMaxMembers: Int by ObservableState(roomMaxMembers) { old, new ->
        notifyPropertyChanged(RoomMaxMembersChange(this, old, new))
    }

    var roomExt: String? by ObservableState(roomExt) { old, new ->
        notifyPropertyChanged(RoomExtChange(this, old, new))
    }

    var remainingSeconds: Long by ObservableState(remainingSeconds) { old, new ->
        notifyPropertyChanged(RoomRemainingSecondsRenew(this, old, new))
    }

    /**
     * Each mute state copies the matching MuteDetail plus the shared notifyExt; a missing detail
     * yields a RoomMuteInfo whose fields are all null.
     */
    var roomChatMute: RoomMuteInfo by ObservableState(
        covertMuteDetailToRoomMuteInfo(roomProperties.mute?.chat, roomProperties.mute?.notifyExt)
    ) { old, new ->
        notifyPropertyChanged(RoomChatBanStateChange(this, old, new))
    }

    var roomAudioMute: RoomMuteInfo by ObservableState(
        covertMuteDetailToRoomMuteInfo(roomProperties.mute?.audio, roomProperties.mute?.notifyExt)
    ) { old, new ->
        notifyPropertyChanged(RoomAudioBanStateChange(this, old, new))
    }

    var roomVideoMute: RoomMuteInfo by ObservableState(
        covertMuteDetailToRoomMuteInfo(roomProperties.mute?.video, roomProperties.mute?.notifyExt)
    ) { old, new ->
        notifyPropertyChanged(RoomVideoBanStateChange(this, old, new))
    }

    var seatState: RoomSeatProperty? = roomProperties.roomSeat

    var sip: SipCidProperty? = roomProperties.sip

    var roomProfileState: RoomProfileProperty? = roomProperties.roomProfile

    /**
     * Reading this before it is first assigned throws IllegalStateException, and toString reads it
     * too.
     */
    var localMember: LocalRoomMemberImpl by Delegates.notNull()

    /**
     * LinkedHashMap keeps members in insertion order when iterated.
     */
    val uid2members = LinkedHashMap<String, RoomMemberImpl>()

    /**
     * Keys are the decimal string of the RTC id, matching the Long overloads of getMember and
     * hasMember.
     */
    val rtcId2members = LinkedHashMap<String, RoomMemberImpl>()

    val pendingJoinedRtcIds = HashSet<String>()

    var whiteboardChannelName: String? = roomProperties.whiteboard?.channelName

    var annotationChannelName: String? = roomProperties.annotation?.channelName

    var whiteboardSharingUuid: String? = null

    /**
     * Resolved by updateWhiteboardSharingMember from whiteboardSharingUuid, not set directly.
     */
    private var whiteboardSharingMember: RoomMemberImpl? by ObservableState<RoomMemberImpl?>(null) { old, new ->
        notifyPropertyChanged(RoomWhiteboardStateChange(this, old, new))
    }

    override var liveState: RoomLiveInfo? by ObservableState(roomProperties.live) { old, new ->
        notifyPropertyChanged(RoomLiveStateChange(this, old, new))
    }

    /**
     * A room whose properties carry no waiting-room entry starts with enable = false, so this is
     * never null.
     */
    override var waitingRoomState: WaitingRoomProperty by ObservableState(
        roomProperties.waitingRoom ?: WaitingRoomProperty(enable = false)
    ) { old, new ->
        notifyPropertyChanged(RoomWaitingRoomStateChange(this, old, new))
    }

    var chatroomState: ChatroomProperty? = roomProperties.chatroom

    /**
     * Declared before isLocked, isRoomBlacklistEnabled and isAnnotationEnabled because their
     * initializers read propertyHolder.value, and Kotlin runs initializers in declaration order.
     * On each change the derived flags are recomputed first, so their own events fire before any
     * RoomPropertyChange.
     */
    override val propertyHolder = PropertyHolder(roomProperties.extraProperties) { old, new, detail ->
        updateStates()
        detail.apply {
            // keys backed by dedicated state properties are not reported as generic property changes
            val predicate: (String) -> Boolean = {
                it == "lock" || it == "blacklist" || it == "annotationState"
            }
            added.removeWhen(predicate)
            removed.removeWhen(predicate)
            updated.removeWhen(predicate)
        }
        // If only filtered keys changed, no generic event is sent at all.
        if (detail.hasChange) {
            notifyPropertyChanged(RoomPropertyChange(this, old, new, detail))
        }
    }

    var isLocked: Boolean by ObservableState(computeLockState()) { old, new ->
        notifyPropertyChanged(RoomLockStateChange(this, old, new))
    }

    var isRoomBlacklistEnabled: Boolean by ObservableState(computeBlacklistState()) { old, new ->
        notifyPropertyChanged(RoomBlacklistStateChange(this, old, new))
    }

    /**
     * The callback reads annotationStateOperator, which also clears it, so the operator must be
     * set before this flag changes.
     */
    var isAnnotationEnabled: Boolean by ObservableState(computeAnnotationState()) { old, new ->
        notifyPropertyChanged(RoomAnnotationStateChange(this, old, new, annotationStateOperator))
    }

    private var _annotationStateOperator: String? = null
    /**
     * Read-once: each get returns the stored value and resets it to null, so a second read returns
     * null.
     */
    var annotationStateOperator: String?
        get() = _annotationStateOperator.also {
            _annotationStateOperator = null
        }
        set(value) {
            _annotationStateOperator = value
        }

    private var _cloudRecordStateOperator: String? = null
    var cloudRecordStateOperator: String?
        get() = _cloudRecordStateOperator.also { _cloudRecordStateOperator = null }
        set(value) {
            _cloudRecordStateOperator = value
        }

    private var _whiteboardStateOperator: String? = null
    var whiteboardStateOperator: String?
        get() = _whiteboardStateOperator.also { _whiteboardStateOperator = null }
        set(value) {
            _whiteboardStateOperator = value
        }

    /**
     * Recomputes the flags once every property is initialized.
     */
    init {
        updateStates()
    }

    fun getMember(uuid: String) = uid2members[uuid]

    /**
     * Converts the Long to its string form, so 12345L looks up the key "12345".
     */
    fun getMember(rtcId: Long) = rtcId2members[rtcId.toString()]

    fun hasMember(uuid: String) = uid2members.containsKey(uuid)

    fun hasMember(rtcId: Long) = rtcId2members.containsKey(rtcId.toString())

    /**
     * Only stores the uuid and operator; no event is sent until updateWhiteboardSharingMember
     * runs.
     */
    override fun updateWhiteboardSharingInfo(uuid: String?, operator: String?) {
        whiteboardSharingUuid = uuid
        whiteboardStateOperator = operator
    }

    override fun updateWhiteboardSharingMember() {
        // If the sharing uuid is not yet in uid2members, the member becomes null. Calling this
        // again after that member is added gives the right member.
        whiteboardSharingMember = whiteboardSharingUuid?.let { uid2members[it] }
    }

    override fun updateAnnotationInfo(enabled: Boolean, operator: String?) {
        // Must stay before the assignment below, since the change callback consumes the operator.
        annotationStateOperator = operator
        isAnnotationEnabled = enabled
    }

    override fun updateRoomBanState(mute: MuteProperty?, isFromServerEvent: Boolean) {
        // Server events are partial: only sections flagged modified == true are applied, and
        // sections that are absent or unflagged keep their current value.
        if (isFromServerEvent) {
            mute?.chat?.takeIf { it.modified == true }?.let {
                roomChatMute = covertMuteDetailToRoomMuteInfo(mute.chat, mute.notifyExt)
            }
            mute?.audio?.takeIf { it.modified == true }?.let {
                roomAudioMute = covertMuteDetailToRoomMuteInfo(mute.audio, mute.notifyExt)
            }
            mute?.video?.takeIf { it.modified == true }?.let {
                roomVideoMute = covertMuteDetailToRoomMuteInfo(mute.video, mute.notifyExt)
            }
        } else {
            // A full snapshot replaces all three states, so a null mute resets each one to a
            // RoomMuteInfo with null fields.
            roomChatMute = covertMuteDetailToRoomMuteInfo(mute?.chat, mute?.notifyExt)
            roomAudioMute = covertMuteDetailToRoomMuteInfo(mute?.audio, mute?.notifyExt)
            roomVideoMute = covertMuteDetailToRoomMuteInfo(mute?.video, mute?.notifyExt)
        }
    }

    private fun covertMuteDetailToRoomMuteInfo(mute: MuteDetail?, notifyExt: String?): RoomMuteInfo {
        return RoomMuteInfo(
            mute = mute?.mute,
            operatorUserUuid = mute?.operatorUserUuid,
            modifyTime = mute?.modifyTime,
            notifyExt = notifyExt,
        )
    }

    override fun updateRecordId(recordId: String?, operator: String?) {
        // The cloudRecordId callback does not read the operator, so it stays stored until a reader
        // consumes it.
        cloudRecordId = recordId
        cloudRecordStateOperator = operator
    }

    override fun updateRoomName(roomName: String) {
        this.roomName = roomName
    }

    override fun updateRoomMaxMembers(maxMembers: Int) {
        this.roomMaxMembers = maxMembers
    }

    override fun updateRoomExt(roomExt: String?) {
        this.roomExt = roomExt
    }

    /**
     * Runs from init and from every propertyHolder change, so the three flags always follow the
     * current property values.
     */
    private fun updateStates() {
        isLocked = computeLockState()
        isRoomBlacklistEnabled = computeBlacklistState()
        isAnnotationEnabled = computeAnnotationState()
    }

    private fun computeLockState(): Boolean {
        val property = propertyHolder.value["lock"]

        // Only the exact string "1" counts as locked; "0", "true" or a missing key give false.
        return property?.value == "1"
    }

    private fun computeBlacklistState(): Boolean {
        val property = propertyHolder.value["blacklist"]
        // 黑名单开启的状态默认开启
        return property?.value == "1" || propertyHolder.value["blacklist"] == null
    }

    private fun computeAnnotationState(): Boolean {
        val property = propertyHolder.value["annotationState"]

        return property?.value == "1"
    }

    fun editor(): RoomDataEditor {
        // Each call wraps this instance in a new RoomDataEditor.
        return RoomDataEditor(this)
    }

    /**
     * Reads no read-once getter, so logging this object never clears a pending operator.
     */
    override fun toString(): String {
        return buildString {
            append("RoomData(roomUuid='")
            append(roomUuid)
            append("', password=")
            append(password)
            append(", rtcCid=")
            append(rtcCid)
            append(", eventBuffMillis=")
            append(eventBuffMillis)
            append(", cloudRecordId=")
            append(cloudRecordId)
            append(", roomName='")
            append(roomName)
            append("', roomExt=")
            append(roomExt)
            append(", remainingSeconds=")
            append(remainingSeconds)
            append(", sip=")
            append(sip)
            append(", roomProfile=")
            append(roomProfileState)
            append(", localMember=")
            append(localMember)
            append(", uid2members=")
            append(uid2members)
            append(", rtcId2members=")
            append(rtcId2members)
            append(", pendingJoinedRtcIds=")
            append(pendingJoinedRtcIds)
            append(", whiteboardSharingUuid=")
            append(whiteboardSharingUuid)
            append(", whiteboardSharingMember=")
            append(whiteboardSharingMember)
            append(", _whiteboardStateOperator=")
            // Only the raw field is read, because reading whiteboardStateOperator clears it.
            append(_whiteboardStateOperator)
            append(", whiteboardStateOperator=")
            append(_whiteboardStateOperator)
            append(", roomChatMute=")
            append(roomChatMute)
            append(",roomAudioMute=")
            append(roomAudioMute)
            append(",roomVideoMute=")
            append(roomVideoMute)
            append(" liveState=")
            append(liveState)
            append(", propertyHolder=")
            append(propertyHolder)
            append(", isLocked=")
            append(isLocked)
            append(')')
        }
    }
}
