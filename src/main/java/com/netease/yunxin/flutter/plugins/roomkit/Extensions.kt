/*
 * Converts room-kit SDK objects into Pigeon transport objects for the Flutter side. These objects
 * include roles, members, room contexts, records, chat messages, waiting-room data and session
 * messages. Each mapper reads fields from its receiver into a Pigeon Builder and widens Int values
 * to Long. Nested data is handled by calling the other mappers: a snapshot maps its members, each
 * member maps its role, and each role maps its params. Chat messages branch on their concrete
 * subclass to choose a type string and then content, an attachment or a notification. The
 * functions keep no state and can be called in any order.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoleParams
import com.netease.yunxin.kit.roomkit.api.NERoomChatCustomMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatEventType
import com.netease.yunxin.kit.roomkit.api.NERoomChatFileMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatImageMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatNotificationMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatTextMessage
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRole
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.model.NERecordFileInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomRecord
import com.netease.yunxin.kit.roomkit.api.service.NERoomSessionMessage
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomInfo
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomMember

/**
 * Maps a role, widening limit to Long; a null params value stays null through the safe call rather
 * than producing an empty RoleParams.
 */
fun NERoomRole.mapToRoomRole(): Pigeon.RoomRole {
  return Pigeon.RoomRole.Builder()
    .setHide(hide)
    .setLimit(limit.toLong())
    .setName(name)
    .setParams(params?.mapToRoleParams())
    .build()
}

/**
 * Each of the audio, video and screen groups is built only when present; otherwise null is passed,
 * so Flutter can tell a missing group from one with zero values. The !! calls just repeat the null
 * check made on the line above.
 */
fun NERoleParams.mapToRoleParams(): Pigeon.RoleParams {
  return Pigeon.RoleParams.Builder()
    .setAudio(
      if (audio != null) {
        // Both profile and scenario are copied as-is, without widening.
        Pigeon.RoleAudioParams.Builder()
          .setProfile(audio!!.profile)
          .setScenario(audio!!.scenario)
          .build()
      } else {
        null
      }
    )
    .setVideo(
      if (video != null) {
        // Width, height and fps are widened to Long because Pigeon carries integers as Long.
        Pigeon.RoleVideoParams.Builder()
          .setWidth(video!!.width.toLong())
          .setHeight(video!!.height.toLong())
          .setFps(video!!.fps.toLong())
          .build()
      } else {
        null
      }
    )
    .setScreen(
      if (screen != null) {
        Pigeon.RoleScreenParams.Builder()
          .setVideoProfile(screen!!.videoProfile)
          .setFps(screen!!.fps.toLong())
          .build()
      } else {
        null
      }
    )
    .build()
}

/**
 * Builds the full room state sent to Flutter, including capability flags read from each
 * controller's isSupported.
 */
fun NERoomContext.mapToRoomSnapshot(): Pigeon.RoomSnapshot {
  // This local list shadows the context's remoteMembers property, so the right-hand sides below
  // need the explicit this.
  val remoteMembers: MutableList<NERoomMember> = ArrayList()

  // Connected remote members come first, then SIP-invited, then app-invited ones. The lists are
  // concatenated in that order with no deduplication.
  remoteMembers.addAll(this.remoteMembers)
  remoteMembers.addAll(this.inSIPInvitingMembers)
  remoteMembers.addAll(this.inAppInvitingMembers)

  // Cloud-record support is always reported as false here, whatever the context holds.
  return Pigeon.RoomSnapshot.Builder()
    .setRoomUuid(this.roomUuid)
    .setRoomName(this.roomName)
    .setPassword(this.password)
    .setMaxMembers(this.maxMembers.toLong())
    .setRtcStartTime(this.rtcStartTime)
    .setIsRoomLocked(this.isRoomLocked)
    .setProperties(this.roomProperties)
    .setLocalMember(this.localMember.mapToRoomMember())
    .setRemoteMembers(remoteMembers.map { it.mapToRoomMember() })
    .setIsChatroomSupported(this.chatController.isSupported)
    .setIsRtcSupported(this.rtcController.isSupported)
    .setIsWhiteboardSupported(this.whiteboardController.isSupported)
    .setIsLiveSupported(this.liveController.isSupported)
    .setIsSeatSupported(this.seatController.isSupported)
    .setIsCloudRecordSupported(false)
    .setSipCid(this.sipCid)
    .setRemainingSeconds(this.remainingSeconds)
    .setIsCloudRecording(this.isCloudRecording)
    .setIsBlacklistEnabled(this.isRoomBlackListEnabled)
    .setIsWaitingRoomSupported(this.waitingRoomController.isSupported)
    .setIsInWaitingRoom(this.isInWaitingRoom)
    .setIsSipOutboundSupported(this.sipController.isSupported)
    .setIsAppInviteSupported(this.appInviteController.isSupported)
    .setIsAnnotationSupported(this.annotationController.isSupported)
    .setWaitingRoomInfo(this.waitingRoomController.waitingRoomInfo.mapToWaitingRoomInfo())
    .build()
}

/**
 * Maps one member, including its role. clientType is sent as the enum constant name and
 * inviteState as its rawValue widened to Long.
 */
fun NERoomMember.mapToRoomMember(): Pigeon.RoomMember {
  return Pigeon.RoomMember.Builder()
    .setUuid(this.uuid)
    .setName(this.name)
    .setAvatar(this.avatar)
    .setRole(this.role.mapToRoomRole())
    .setIsAudioOn(this.isAudioOn)
    .setIsAudioConnected(this.isAudioConnected)
    .setIsVideoOn(this.isVideoOn)
    .setIsInChatroom(this.isInChatroom)
    .setIsInRtcChannel(this.isInRtcChannel)
    .setIsSharingScreen(this.isSharingScreen)
    .setIsSharingWhiteboard(this.isSharingWhiteboard)
    .setProperties(this.properties)
    .setClientType(this.clientType.name)
    .setIsInSipInviting(this.isInSIPInviting)
    .setIsInAppInviting(this.isInAppInviting)
    .setInviteState(this.inviteState.rawValue.toLong())
    .build()
}

/**
 * Maps a record together with every file entry in its infoList.
 */
fun NERoomRecord.mapToRecord(): Pigeon.RoomRecord {
  return Pigeon.RoomRecord.Builder()
    .setRecordId(this.recordId)
    .setRecordStartTime(this.recordStartTime)
    .setRecordEndTime(this.recordEndTime)
    .setInfoList(this.infoList.map { it.mapToRecordFileInfo() })
    .build()
}

/**
 * Only pieceIndex is widened; the other fields are copied unchanged.
 */
fun NERecordFileInfo.mapToRecordFileInfo(): Pigeon.RecordFileInfo {
  return Pigeon.RecordFileInfo.Builder()
    .setFilename(this.filename)
    .setMd5(this.md5)
    .setMix(this.mix)
    .setNickname(this.nickname)
    .setVid(this.vid)
    .setPieceIndex(this.pieceIndex.toLong())
    .setSize(this.size)
    .setUrl(this.url)
    .setUserUuid(this.userUuid)
    .setType(this.type)
    .build()
}

/**
 * The when expression has no else branch, so it must cover every NERoomEndReason constant. Some
 * strings differ from the constant names: KICK_BY_SELF gives "selfKick" and ALL_MEMBERS_OUT gives
 * "allMemberOut".
 */
fun stringifyRoomEndReason(reason: NERoomEndReason): String {
  return when (reason) {
    NERoomEndReason.LEAVE_BY_SELF -> {
      "leaveBySelf"
    }
    NERoomEndReason.SYNC_DATA_ERROR -> {
      "syncDataError"
    }
    NERoomEndReason.KICK_OUT -> {
      "kickOut"
    }
    NERoomEndReason.KICK_BY_SELF -> {
      "selfKick"
    }
    NERoomEndReason.CLOSE_BY_MEMBER -> {
      "closeByMember"
    }
    NERoomEndReason.END_OF_LIFE -> {
      "endOfLife"
    }
    NERoomEndReason.ALL_MEMBERS_OUT -> {
      "allMemberOut"
    }
    NERoomEndReason.CLOSE_BY_BACKEND -> {
      "closeByBackend"
    }
    NERoomEndReason.LOGIN_STATE_ERROR -> {
      "loginStateError"
    }
    NERoomEndReason.END_OF_RTC -> {
      "endOfRtc"
    }
    NERoomEndReason.UNKNOWN -> {
      "unknown"
    }
  }
}

/**
 * Builds the common message fields, then overrides type and adds payload according to the runtime
 * subclass.
 */
fun NERoomChatMessage.mapToRoomMessage(): Pigeon.RoomMessage {
  // messageType.name is only a default, because each matched subclass branch below replaces it.
  val builder = Pigeon.RoomMessage.Builder()
    .setUuid(messageUuid)
    .setType(messageType.name)
    .setToAccounts(toUserUuidList)
    .setFromAccount(fromUserUuid)
    .setFromNick(fromNick)
    .setFromAvatar(fromAvatar)
    .setTime(time)
  // The when here is a statement, so any chatroom type other than these two leaves chatroomType
  // unset.
  when (chatroomType) {
    NEChatroomType.COMMON -> {
      builder.setChatroomType(Pigeon.ChatroomType.COMMON)
    }
    NEChatroomType.WAITING_ROOM -> {
      builder.setChatroomType(Pigeon.ChatroomType.WAITING_ROOM)
    }
  }

  // The image check must come before the file check. Image messages are passed to
  // buildMessageAttachment, which takes NERoomChatFileMessage, so they also satisfy the file
  // check. With the checks swapped, an image would be sent as "file" without width and height.
  if (this is NERoomChatTextMessage) {
    builder
      .setType("text")
      .setContent(this.text)
  } else if (this is NERoomChatCustomMessage) {
    builder
      .setType("custom")
      .setContent(this.attachStr)
  } else if (this is NERoomChatImageMessage) {
    builder
      .setType("image")
      .setAttachment(buildMessageAttachment(this))
  } else if (this is NERoomChatFileMessage) {
    builder
      .setType("file")
      .setAttachment(buildMessageAttachment(this))
  } else if (this is NERoomChatNotificationMessage) {
    // eventType is sent twice: as the numeric eventType.type here, and as a string inside the
    // notification. operateBy may be null, which leaves the operator account null.
    builder
      .setType("notification")
      .setEventType(this.eventType.type.toLong())
      .setRecallMessageId(this.recalledMessageId)
      .setOperatorAccount(this.operateBy?.uuid)
      .setNotification(buildNotification(this))
  }

  // A message matching no branch keeps messageType.name as its type and has no content or
  // attachment.
  return builder.build()
}

/**
 * Copies the file fields and adds width and height only when the message is actually an image.
 */
fun buildMessageAttachment(msg: NERoomChatFileMessage): Pigeon.RoomMessageAttachment {
  return Pigeon.RoomMessageAttachment.Builder()
    .setDisplayName(msg.displayName)
    .setExtension(msg.extension)
    .setPath(msg.path)
    .setThumbPath(msg.thumbPath)
    .setMd5(msg.md5)
    .setUrl(msg.url)
    .setSize(msg.size)
    .apply {
      if (msg is NERoomChatImageMessage) {
        setWidth(msg.width.toLong())
          .setHeight(msg.height.toLong())
      }
    }
    .build()
}

/**
 * Converts the event type to a string and adds members and operator only when present.
 */
fun buildNotification(msg: NERoomChatNotificationMessage): Pigeon.RoomNotification {
  return Pigeon.RoomNotification.Builder()
    .apply {
      // The else branch maps any other event type constant to "undefined", the same as UNDEFINED.
      when (msg.eventType) {
        NERoomChatEventType.ENTER -> {
          setEventType("enter")
        }
        NERoomChatEventType.EXIT -> {
          setEventType("exit")
        }
        NERoomChatEventType.RECALL -> {
          setEventType("recall")
        }
        NERoomChatEventType.UNDEFINED -> {
          setEventType("undefined")
        }
        else -> {
          setEventType("undefined")
        }
      }
      // A null members list leaves the field unset instead of sending an empty list.
      msg.members?.let { members ->
        setMembers(members.map { it.mapToRoomMember() })
      }
      msg.operateBy?.let { operateBy ->
        setOperateBy(operateBy.mapToRoomMember())
      }
    }.build()
}

/**
 * memberCount is widened to Long; the entry flag and background URL are copied unchanged.
 */
fun NEWaitingRoomInfo.mapToWaitingRoomInfo(): Pigeon.WaitingRoomInfo {
  return Pigeon.WaitingRoomInfo.Builder()
    .setMemberCount(this.memberCount.toLong())
    .setIsEnabledOnEntry(this.isEnabledOnEntry)
    .setBackgroundImageUrl(this.backgroundImageUrl)
    .build()
}

/**
 * status is sent as a Long number, not as a name.
 */
fun NEWaitingRoomMember.mapToWaitingRoomMember(): Pigeon.WaitingRoomMember {
  return Pigeon.WaitingRoomMember.Builder()
    .setUuid(this.uuid)
    .setName(this.name)
    .setAvatar(this.avatar)
    .setJoinTime(this.joinTime)
    .setStatus(this.status.toLong())
    .build()
}

/**
 * The session type is sent as its numeric value, widened to Long; data and time are copied as-is.
 */
fun NERoomSessionMessage.mapToRoomCustomSessionMessage(): Pigeon.CustomSessionMessage {
  return Pigeon.CustomSessionMessage.Builder()
    .setSessionId(this.sessionId)
    .setMessageId(this.messageId)
    .setSessionType(this.sessionType.value.toLong())
    .setData(this.data)
    .setTime(this.time)
    .build()
}
