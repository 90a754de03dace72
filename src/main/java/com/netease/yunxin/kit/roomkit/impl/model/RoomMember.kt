/*
 * Models a room member as Gson deserializes it. Raw nullable role, streams, state and invite
 * fields stay private or underscored. Computed getters expose non-null or enum views of them, and
 * the invite checks compare the raw codes directly.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

open class RoomMember(
    val userName: String,
    val userUuid: String,
    val userIcon: String?,
    @SerializedName("role")
    private val _role: String?,
    val properties: MemberProperties,
    @SerializedName("streams")
    val _streams: StreamsInfo?,
    val clientType: String,
    val ext: String?,
    val rtcUid: String?,
    val rtcKey: String?,
    val rtcToken: String?,
    val wbAuth: WhiteBoardAuth?,
    val annotationAuth: WhiteBoardAuth?,
    val inWaitingRoom: Boolean,
    @SerializedName("state")
    private val _state: Int?,
    @SerializedName("subState")
    private val _inviteState: Int?,
    @SerializedName("inviteType")
    private val _inviteType: Int?
) {
    /**
     * Prints only the name and uuid, leaving out tokens and the other fields.
     */
    override fun toString(): String {
        return "Member($userName, $userUuid)"
    }

    /**
     * Builds a new default StreamsInfo on every read when none was received.
     */
    val streams: StreamsInfo
        get() = _streams ?: StreamsInfo()

    /**
     * True only when the raw state equals INVITING and the raw invite type equals SIP.
     */
    val isInSIPInviting: Boolean get() {
        return _state == RoomMemberState.INVITING.rawValue && _inviteType == NERoomMemberInviteType.SIP.rawValue
    }

    val isInAppInviting: Boolean get() {
        return _state == RoomMemberState.INVITING.rawValue && _inviteType == NERoomMemberInviteType.APP.rawValue
    }

    /**
     * Converting a missing raw code is left to fromRawValue.
     */
    val inviteState: NERoomMemberInviteState
        get() = NERoomMemberInviteState.fromRawValue(_inviteState)

    val inviteType: NERoomMemberInviteType
        get() = NERoomMemberInviteType.fromRawValue(_inviteType)

    /**
     * Gives an empty string when no role was received.
     */
    val role: String
        get() = _role ?: ""
}
