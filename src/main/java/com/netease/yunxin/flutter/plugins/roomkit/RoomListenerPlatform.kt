/*
 * Relays room SDK listener callbacks to the Flutter side as Pigeon events sent through a
 * RoomEventSink. Most overrides build a Pigeon event stamped with the roomUuid given at
 * construction and send it to the matching sink method. Along the way they convert members with
 * mapToRoomMember or reduce them to uuids, widen Int values to Long, and turn enums into numbers.
 * Every send uses a safe call, so when eventSink is null the events are dropped without error. The
 * file chooser is the one callback whose Dart reply carries data back to the SDK.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import android.net.Uri
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoomCaptionMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomListenerAdapter
import com.netease.yunxin.kit.roomkit.api.NERoomLiveState
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRole
import com.netease.yunxin.kit.roomkit.api.NEValueCallback
import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomCloudRecordState
import com.netease.yunxin.kit.roomkit.api.model.NERoomConnectType
import java.io.File

/**
 * Stamps every outgoing event with roomUuid so the Dart side can tell which room it came from; a
 * null eventSink turns every callback into a no-op.
 */
class RoomListenerPlatform(
  private val roomUuid: String, private val eventSink: Pigeon.RoomEventSink?
) : NERoomListenerAdapter() {

  /**
   * A single reply that ignores the Dart acknowledgement; it holds no state, so the
   * fire-and-forget sends below all share it.
   */
  private val reply = Pigeon.RoomEventSink.Reply<Void> {}

  /**
   * Only newRole is forwarded, after passing through mapToRoomRole; oldRole is dropped.
   */
  override fun onMemberRoleChanged(member: NERoomMember, oldRole: NERoomRole, newRole: NERoomRole) {
    eventSink?.onMemberRoleChanged(
      Pigeon.MemberRoleChangeEvent.Builder()
        .setRoomUuid(roomUuid).setRole(mapToRoomRole(newRole)).setUserUuid(member.uuid).build(),
      reply
    )
  }

  /**
   * The changed member goes out as a uuid only, while operateBy is passed through mapToRoomMember,
   * or null when the SDK gives no operator.
   */
  override fun onMemberNameChanged(member: NERoomMember, name: String, operateBy: NERoomMember?) {
    eventSink?.onMemberNameChanged(
      Pigeon.MemberNameChangeEvent.Builder()
        .setRoomUuid(roomUuid).setMember(member.uuid)
        .setName(name)
        .setOperateBy(operateBy?.let { mapToRoomMember(it) }).build(),
      reply
    )
  }

  /**
   * Joins send the members passed through mapToRoomMember via setMembers, while leaves and the RTC
   * and chatroom variants send only uuids via setUuids, so the Dart side must read a different
   * field of MembersEvent for each case.
   */
  override fun onMemberJoinRoom(members: List<NERoomMember>) {
    eventSink?.onMemberJoinRoom(
      Pigeon.MembersEvent.Builder()
        .setRoomUuid(roomUuid)
        .setMembers(members.map { mapToRoomMember(it) }).build(),
      reply
    )
  }

  override fun onMemberLeaveRoom(members: List<NERoomMember>) {
    eventSink?.onMemberLeaveRoom(
      Pigeon.MembersEvent.Builder().setRoomUuid(roomUuid)
        .setUuids(members.map { it.uuid }).build(),
      reply
    )
  }

  /**
   * Sent as plain arguments rather than an event object; stringifyRoomEndReason converts the
   * reason to a String for the Dart side.
   */
  override fun onRoomEnded(reason: NERoomEndReason) {
    eventSink?.onRoomEnd(roomUuid, stringifyRoomEndReason(reason), reply)
  }

  override fun onMemberJoinRtcChannel(members: List<NERoomMember>) {
    eventSink?.onMemberJoinRtcChannel(
      Pigeon.MembersEvent.Builder().setRoomUuid(roomUuid)
        .setUuids(members.map { it.uuid }).build(),
      reply
    )
  }

  override fun onMemberLeaveRtcChannel(members: List<NERoomMember>) {
    eventSink?.onMemberLeaveRtcChannel(
      Pigeon.MembersEvent.Builder().setRoomUuid(roomUuid)
        .setUuids(members.map { it.uuid }).build(),
      reply
    )
  }

  /**
   * CommonEvent's generic slots: sArg1 carries the possibly null channel name and arg1 carries the
   * error code widened to Long.
   */
  override fun onRtcChannelError(channel: String?, code: Int) {
    eventSink?.onRtcChannelError(
      Pigeon.CommonEvent.Builder().setRoomUuid(roomUuid).setSArg1(channel)
        .setArg1(code.toLong()).build(),
      reply
    )
  }

  /**
   * Same layout as the error event, with the disconnect reason in arg1.
   */
  override fun onRtcChannelDisconnect(channel: String?, reason: Int) {
    eventSink?.onRtcChannelDisconnect(
      Pigeon.CommonEvent.Builder().setRoomUuid(roomUuid).setSArg1(channel)
        .setArg1(reason.toLong()).build(),
      reply
    )
  }

  override fun onMemberJoinChatroom(members: List<NERoomMember>) {
    eventSink?.onMemberJoinChatroom(
      Pigeon.MembersEvent.Builder()
        .setRoomUuid(roomUuid).setUuids(members.map { it.uuid }).build(),
      reply
    )
  }

  override fun onMemberLeaveChatroom(members: List<NERoomMember>) {
    eventSink?.onMemberLeaveChatroom(
      Pigeon.MembersEvent.Builder().setRoomUuid(roomUuid)
        .setUuids(members.map { it.uuid }).build(),
      reply
    )
  }

  override fun onMemberAudioMuteChanged(
    member: NERoomMember, mute: Boolean, operateBy: NERoomMember?
  ) {
    // isOn is the inverse of mute, so mute = true reaches Dart as isOn = false; operateUuid is
    // null when no operator is given.
    eventSink?.onMemberAudioMuteChanged(
      Pigeon.MemberToggleEvent.Builder()
        .setRoomUuid(roomUuid).setOperateUuid(operateBy?.uuid)
        .setUserUuid(member.uuid).setIsOn(!mute).build(),
      reply
    )
  }

  override fun onMemberAudioConnectStateChanged(member: NERoomMember, state: Boolean) {
    eventSink?.onMemberAudioConnectStateChanged(
      Pigeon.MemberAudioConnectStateChangedEvent.Builder()
        .setRoomUuid(roomUuid).setUserUuid(member.uuid)
        .setIsAudioConnected(state).build(),
      reply
    )
  }

  override fun onMemberSIPInviteStateChanged(member: NERoomMember, operateBy: NERoomMember?) {
    eventSink?.onMemberSipInviteStateChanged(
      Pigeon.SipInviteStateEvent.Builder()
        .setRoomUuid(roomUuid).setOperateBy(operateBy?.let { mapToRoomMember(it) })
        .setMember(mapToRoomMember(member)).build(),
      reply
    )
  }

  override fun onMemberAppInviteStateChanged(member: NERoomMember, operateBy: NERoomMember?) {
    eventSink?.onMemberAppInviteStateChanged(
      Pigeon.AppInviteStateEvent.Builder()
        .setRoomUuid(roomUuid).setOperateBy(operateBy?.let { mapToRoomMember(it) })
        .setMember(mapToRoomMember(member)).build(),
      reply
    )
  }

  override fun onMemberVideoMuteChanged(
    member: NERoomMember, mute: Boolean, operateBy: NERoomMember?
  ) {
    // Same inversion as audio: mute = false becomes isOn = true.
    eventSink?.onMemberVideoMuteChanged(
      Pigeon.MemberToggleEvent.Builder()
        .setRoomUuid(roomUuid).setUserUuid(member.uuid)
        .setOperateUuid(operateBy?.uuid).setIsOn(!mute).build(),
      reply
    )
  }

  override fun onMemberScreenShareStateChanged(
    member: NERoomMember, shared: Boolean, operateBy: NERoomMember?
  ) {
    // Unlike the mute events, shared already means on, so it is passed through without inversion.
    eventSink?.onMemberScreenShareStateChanged(
      Pigeon.MemberToggleEvent.Builder().setRoomUuid(roomUuid)
        .setUserUuid(member.uuid).setOperateUuid(operateBy?.uuid)
        .setIsOn(shared).build(),
      reply
    )
  }


  override fun onRoomMaxMembersChanged(maxMembers: Int) {
    eventSink?.onRoomMaxMembersChanged(
      Pigeon.RoomMaxMembersChangeEvent.Builder()
        .setRoomUuid(roomUuid).setMaxMembers(maxMembers.toLong()).build(),
      reply
    )
  }

  override fun onRoomAnnotationEnableChanged(enabled: Boolean, operateBy: NERoomMember?) {
    eventSink?.onRoomAnnotationEnableChanged(
      Pigeon.MemberAnnotationEvent.Builder()
        .setRoomUuid(roomUuid).setOperateUuid(operateBy?.uuid)
        .setEnabled(enabled).build(),
      reply
    )
  }

  override fun onReceiveChatroomMessages(messages: List<NERoomChatMessage>) {
    eventSink?.onReceiveChatroomMessages(
      Pigeon.RoomMessageEvent.Builder()
        .setRoomUuid(roomUuid)
        .setMessages(messages.map { mapToRoomMessage(it) }).build(),
      reply
    )
  }

  override fun onAudioMixingStateChanged(reason: Int) {
    // Only arg1 is set here; sArg1 and arg2 are left unset.
    eventSink?.onAudioMixingStateChanged(
      Pigeon.CommonEvent.Builder().setRoomUuid(roomUuid).setArg1(reason.toLong()).build(),
      reply
    )
  }

  override fun onChatroomMessageAttachmentProgress(
    messageUuid: String, transferred: Long, total: Long
  ) {
    // Both counts are already Long and go out unchanged; for 512 of 2048 bytes, arg1 = 512 and
    // arg2 = 2048, and the Dart side works out the fraction.
    eventSink?.onChatroomMessageAttachmentProgress(
      Pigeon.CommonEvent.Builder().setRoomUuid(roomUuid)
        .setSArg1(messageUuid).setArg1(transferred).setArg2(total).build(),
      reply
    )
  }

  override fun onMemberWhiteboardStateChanged(
    member: NERoomMember, started: Boolean, operateBy: NERoomMember?
  ) {
    eventSink?.onMemberWhiteboardShareStateChanged(
      Pigeon.WhiteboardShareStateChangeEvent.Builder().setRoomUuid(roomUuid)
        .setMember(mapToRoomMember(member)).setOperateBy(operateBy?.let { mapToRoomMember(it) })
        .setIsOn(started).build(),
      reply
    )
  }

  override fun onWhiteboardError(code: Int, msg: String) {
    eventSink?.onWhiteboardError(
      Pigeon.CommonEvent.Builder().setRoomUuid(roomUuid).setArg1(code.toLong())
        .setSArg1(msg).build(),
      reply
    )
  }

  override fun onRoomLiveStateChanged(state: NERoomLiveState) {
    // Sends the enum's own value field rather than its ordinal, unlike the output-device, connect
    // and record-state events below.
    eventSink?.onRoomLiveStateChanged(
      Pigeon.CommonEvent.Builder().setRoomUuid(roomUuid).setArg1(state.value.toLong()).build(),
      reply
    )
  }

  override fun onWhiteboardShowFileChooser(
    acceptedTypes: Array<out String?>, callback: NEValueCallback<Array<Uri?>?>
  ) {
    // No shared reply here: the trailing lambda is the reply, and it receives the file path the
    // Dart side answers with, or null.
    eventSink?.onWhiteboardShowFileChooser(
      Pigeon.WhiteboardShowFileChooserTypeEvent.Builder().setRoomUuid(roomUuid)
        .setTypes(acceptedTypes.toMutableList()).build()
    ) { selectedFilePath ->
      var uris: Array<Uri?>? = null
      // A null path leaves uris null; a non-null path becomes a one-element array holding a
      // file-scheme Uri, so at most one file is ever returned.
      selectedFilePath?.let {
        uris = arrayOf(Uri.fromFile(File(it)))
      }
      // Called on both paths so the SDK always gets an answer to its chooser request.
      callback.onReceiveValue(uris)
    }
  }

  override fun onRoomPropertiesChanged(properties: Map<String, String>) {
    // Changed and deleted room properties share the same PropertyEvent shape; only the sink method
    // tells them apart.
    eventSink?.onRoomPropertiesChanged(
      Pigeon.PropertyEvent.Builder().setRoomUuid(roomUuid)
        .setProperties(properties).build(), reply
    )
  }

  override fun onRoomPropertiesDeleted(properties: Map<String, String>) {
    eventSink?.onRoomPropertiesDeleted(
      Pigeon.PropertyEvent.Builder().setRoomUuid(roomUuid)
        .setProperties(properties).build(), reply
    )
  }

  override fun onMemberPropertiesChanged(member: NERoomMember, properties: Map<String, String>) {
    // Setting userUuid is what distinguishes member properties from the room-level events above.
    eventSink?.onMemberPropertiesChanged(
      Pigeon.PropertyEvent.Builder().setRoomUuid(roomUuid)
        .setUserUuid(member.uuid).setProperties(properties).build(), reply
    )
  }

  override fun onMemberPropertiesDeleted(member: NERoomMember, properties: Map<String, String>) {
    eventSink?.onMemberPropertiesDeleted(
      Pigeon.PropertyEvent.Builder().setRoomUuid(roomUuid)
        .setUserUuid(member.uuid).setProperties(properties).build(), reply
    )
  }

  override fun onRoomLockStateChanged(isLockStateOn: Boolean) {
    eventSink?.onRoomLockStateChanged(
      Pigeon.RoomToggleEvent.Builder().setRoomUuid(roomUuid).setIsOn(isLockStateOn).build(),
      reply
    )
  }

  override fun onRoomBlacklistStateChanged(isBlacklistStateOn: Boolean) {
    // The flag travels in the field named enEnable.
    eventSink?.onRoomBlacklistStateChanged(
      Pigeon.RoomBlacklistStateEvent.Builder()
        .setRoomUuid(roomUuid).setEnEnable(isBlacklistStateOn).build(),
      reply
    )
  }

  override fun onRtcRemoteAudioVolumeIndication(
    channel: String?, volumes: List<NEMemberVolumeInfo>, totalVolume: Int
  ) {
    // Each volume entry becomes a MemberVolumeInfo with its volume widened to Long; totalVolume is
    // widened the same way.
    eventSink?.onRtcAudioVolumeIndication(
      Pigeon.RtcVolumeEvent.Builder().setRoomUuid(roomUuid).setChannel(channel)
        .setVolumes(volumes.map {
          Pigeon.MemberVolumeInfo.Builder().setUserUuid(it.userUuid)
            .setVolume(it.volume.toLong()).build()
        }).setTotalVolume(totalVolume.toLong()).build(),
      reply
    )
  }

  override fun onRtcLocalAudioVolumeIndication(channel: String?, volume: Int, vadFlag: Boolean) {
    // vadFlag is forwarded as enableVad alongside the local volume and channel.
    eventSink?.onLocalAudioVolumeIndicationwithVad(
      Pigeon.LocalVolumeEvent.Builder().setRoomUuid(roomUuid)
        .setVolume(volume.toLong()).setChannel(channel).setEnableVad(vadFlag).build(),
      reply
    )
  }

  override fun onRtcAudioOutputDeviceChanged(device: NEAudioOutputDevice) {
    // Sends the enum ordinal, so reordering NEAudioOutputDevice constants would change the number
    // Dart receives without any compile error.
    eventSink?.onRtcAudioOutputDeviceChanged(
      Pigeon.CommonEvent.Builder().setRoomUuid(roomUuid).setArg1(device.ordinal.toLong()).build(),
      reply
    )
  }

  override fun onRtcVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
    eventSink?.onRtcVirtualBackgroundSourceEnabled(
      Pigeon.RtcVirtualBackgroundSourceEvent.Builder()
        .setRoomUuid(roomUuid).setEnabled(enabled).setReason(
          reason.toLong()
        ).build(),
      reply
    )
  }

  override fun onRtcRecvSEIMsg(userID: String, seiMsg: String) {
  }

  override fun onRoomRemainingSecondsRenewed(remainingSeconds: Long) {
    // Passed as plain arguments; remainingSeconds is already a Long.
    eventSink?.onRoomRemainingSecondsRenewed(roomUuid, remainingSeconds, reply)
  }

  override fun onRoomConnectStateChanged(state: NERoomConnectType) {
    // Ordinal-based like the output device, so the Dart side depends on NERoomConnectType's
    // declaration order.
    eventSink?.onRoomConnectStateChanged(roomUuid, state.ordinal.toLong(), reply)
  }

  override fun onRoomCloudRecordStateChanged(
    state: NERoomCloudRecordState, operateBy: NERoomMember?
  ) {
    // Record state also goes as its ordinal, with the operator's uuid or null.
    eventSink?.onRoomCloudRecordStateChanged(
      roomUuid, state.ordinal.toLong(), operateBy?.uuid, reply
    )
  }

  override fun onCaptionStateChanged(state: Int, code: Int, msg: String?) {
    // arg1 holds the caption state, arg2 the code, and sArg1 the possibly null message.
    eventSink?.onCaptionStateChanged(
      Pigeon.CommonEvent.Builder()
        .setRoomUuid(roomUuid).setArg1(state.toLong()).setArg2(code.toLong())
        .setSArg1(msg).build(),
      reply
    )
  }

  override fun onReceiveCaptionMessages(
    channelName: String?, captionMessages: List<NERoomCaptionMessage>
  ) {
    eventSink?.onReceiveCaptionMessages(
      Pigeon.RoomCaptionMessageEvent.Builder().setRoomUuid(roomUuid)
        .setChannel(channelName).setMessages(captionMessages.map {
          // Each caption message is copied field by field into its Pigeon counterpart, keeping the
          // input order.
          Pigeon.RoomCaptionMessage.Builder()
            .setFromUserUuid(it.fromUserUuid).setTimestamp(it.timestamp)
            .setIsFinal(it.isFinal).setContent(it.content).build()
        }).build(), reply
    )
  }
}
