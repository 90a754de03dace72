package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.api.model.NERtcServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RtcRepository
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/** The room's audio and video: the local member's streams in the room's RTC channel. */
internal class RtcControllerImpl(
  private val agentUser: String?,
  private val options: NEJoinRoomOptions,
  private val serverConfig: NERtcServerConfig?,
  private val templateResult: RoomTemplateResult,
  private val joinResult: JoinRoomResult,
  private val roomData: RoomData,
  private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
  private val connectionListener: (Boolean) -> Unit,
  private val roomRepository: RoomRepository,
  private val rtcRepository: RtcRepository,
  private val onLeaveChannel: () -> Unit,
  private val onError: (Int) -> Unit,
  private val reporter: InRoomReporter,
) : PreviewControllerImpl(roomData.roomUuid), NERoomRtcController, IDestroyable {

  override val isSupported: Boolean
    get() = templateResult.supportedFeatures.rtc

  fun invokeMuteMyVideoInner(needSyncToRemote: Boolean, reason: String?) {
    RoomLog.i(TAG, "mute my video: sync=$needSyncToRemote, reason=$reason")
  }

  fun invokeMuteMyAudioInner(isHighPriority: Boolean, needSyncToRemote: Boolean, reason: String?) {
    RoomLog.i(TAG, "mute my audio: sync=$needSyncToRemote, reason=$reason")
  }

  fun onMemberRoleChanged(member: NERoomMember) {
    RoomLog.i(TAG, "member role changed: ${member.uuid} ${member.role.name}")
  }

  fun leaveLocalRtcChannel() {
    RoomLog.i(TAG, "leave local rtc channel")
  }

  suspend fun waitUntilAudioAndVideoSyncJobsFinished() {}

  override fun destroy() {}

  companion object {
    private const val TAG = "RtcController"
  }
}
