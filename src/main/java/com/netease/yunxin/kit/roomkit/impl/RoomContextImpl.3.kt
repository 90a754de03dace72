/*
 * Holds the state of one joined room and ties its controllers, listeners and event reporting
 * together. Room data, the local user's uuid and an event flow come in through the constructor,
 * and each controller is created lazily on first access with this context passed in. A media ban
 * event mutes the local user through the RTC controller, then marks the affected members' audio or
 * video as off and records who did it. Shutdown runs only once: it opens a cleanup step on the
 * room-end event, calls the close callback, stops stats and event handling, destroys registered
 * destroyables, cancels the lifecycle scope, reports the end, and finally notifies listeners and
 * clears them.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.os.SystemClock
import android.text.TextUtils
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NERoomAnnotationController
import com.netease.yunxin.kit.roomkit.api.NERoomAppInviteController
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomSIPController
import com.netease.yunxin.kit.roomkit.api.NERoomWhiteboardController
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.live.LiveControllerImpl
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.NERoomTemplate
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RetrofitRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.rtc.RtcControllerImpl
import com.netease.yunxin.kit.roomkit.impl.seat.SeatControllerImpl
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RtcStatsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow

/**
 * Extends CoroutineRunner, whose launch is used by startup; onCloseCallback receives this context
 * during shutdown, before any teardown step runs.
 */
class RoomContextImpl(
    private val authorizationProvider: AuthorizationProvider,
    private val localUserUuid: String,
    private val roomData: RoomData,
    events: Flow<RoomEvent>,
    private val onCloseCallback: (NERoomContext) -> Unit
) : CoroutineRunner(), NERoomContext {

  /** 房间是否已经被关闭 */
  private var closed = false

  /** 房间结束事件 */
  private var roomEndEvent: IntervalEvent? = null

  /**
   * Shutdown stops this helper's RTC stats listening and then drops the reference.
   */
  private var rtcStatsHelper: RtcStatsHelper? = null

  /** 当前加入房间的结果 */
  private var joinResult: JoinRoomResult? = null

  /**
   * Captured when the context is built; roomDuration on the room-end event is measured from here
   * in elapsedRealtime milliseconds, which keep counting through deep sleep and ignore wall-clock
   * changes.
   */
  private val roomStartTime = SystemClock.elapsedRealtime()

  private var isRoomConnected by ObservableState(false)

  private var isIMConnected by ObservableState(false)

  private var isRtcConnected by ObservableState(false)

  /**
   * Creates the room-end event on first need and returns that same instance until reportRoomEnd
   * clears it. roomDuration is fixed when the event is created, so an event created 90000 ms after
   * roomStartTime carries 90000 whenever it is later reported.
   */
  private fun ensureRoomEndEvent(): IntervalEvent {
    if (roomEndEvent == null) {
      roomEndEvent =
          IntervalEvent("RoomKit_room_end").apply {
            addCommonParams(joinResult)
            addParam("roomDuration", SystemClock.elapsedRealtime() - roomStartTime)
          }
    }
    // The branch above assigns the field when it is null, so the assertion holds on this path.
    return roomEndEvent!!
  }

  /**
   * Takes the pending event and clears the field before reporting, so a second call reports
   * nothing and the next ensureRoomEndEvent builds a fresh event; code defaults to 0 and the
   * reason is stored by its camelCaseName.
   */
  private fun reportRoomEnd(reason: NERoomEndReason, code: Int = 0) {
    val event = roomEndEvent
    this.roomEndEvent = null
    if (event != null) {
      event.setResult(code)
      event.addParam("reason", reason.camelCaseName)
      RoomReporter.reportEvent(event)
    }
  }

  /**
   * SupervisorJob keeps one failing child from cancelling its siblings; shutdown cancels the whole
   * scope, and this access creates the scope if nothing used it earlier.
   */
  private val lifeCycleScope by lazy { CoroutineScope(SupervisorJob()) }

  /**
   * The reified type lets callers write ofRepo<RoomRepository>() and hands the class object plus
   * this context's authorization provider to RepositoryCenter.
   */
  private inline fun <reified T : RetrofitRepository<*>> ofRepo(): T =
      RepositoryCenter.ofRepo(T::class.java, authorizationProvider)

  private val roomRepository by lazy { ofRepo<RoomRepository>() }

  private val roomEventsFlow: Flow<RoomEvent> by lazy { events }

  private val imRepository by lazy { IMRepository() }

  private val template: NERoomTemplate by lazy { roomData.template }

  /**
   * Builds a new map on each call from the holder's current entries, unwrapping each entry to its
   * inner value.
   */
  override fun getRoomProperties(): Map<String, String> =
      roomData.propertyHolder.value.mapValues { it.value.value }

  private val roomInfoPropertyChangeListener by lazy { RoomInfoPropertyChangeListener(this) }

  /** 处理媒体禁用事件 */
  private fun handleMediaBanStateChangedEvent(
      isAudioBanEvent: Boolean,
      banState: Boolean,
      operated: NERoomMember?,
      operator: NERoomMember?
  ) {
    // Lifting a ban changes nothing here; only a new ban mutes the local user and updates member
    // state.
    if (!banState) {
      return // 禁用取消
    }
    // A null operated means the ban covers every member, and the local mute is sent with
    // needSyncToRemote false; a ban naming the local user mutes with true. In both cases the local
    // user is muted only if they are in the RTC channel and the stream is currently on.
    if (isAudioBanEvent) {
      if (operated == null) {
        // 所有成员
        if (getLocalMember().isInRtcChannel && getLocalMember().isAudioOn) muteMyAudio(false)
      } else {
        // 指定目标成员
        if (operated.uuid == localUserUuid &&
            getLocalMember().isInRtcChannel &&
            getLocalMember().isAudioOn) {
          muteMyAudio(true)
        }
      }
    } else {
      if (operated == null) {
        // 所有成员
        if (getLocalMember().isInRtcChannel && getLocalMember().isVideoOn) {
          muteMyVideo(false)
        }
      } else {
        // 指定目标成员
        if (operated.uuid == localUserUuid &&
            getLocalMember().isInRtcChannel &&
            getLocalMember().isVideoOn) {
          muteMyVideo(true)
        }
      }
    }
    // Runs after any local mute, for both the all-members case and the targeted case.
    updateMemberStreamState(isAudioBanEvent, operated, operator)
  }

  /** 将被禁用成员的音频或视频状态置为关闭，并记录操作者 */
  private fun updateMemberStreamState(
      isAudioBanEvent: Boolean,
      operated: NERoomMember?,
      operator: NERoomMember?
  ) {
    val audioMembers = mutableListOf<RoomMemberImpl>()
    val videoMembers = mutableListOf<RoomMemberImpl>()
    // For each member whose stream is on and who is covered by the ban, the operator record is set
    // to false with the operator's uuid (empty when operator is null), then the flag is turned
    // off. For example, a video ban on uuid b with members a and b both on changes only b; members
    // already off keep their earlier record.
    for ((userId, member) in roomData.uid2members) {
      if (isAudioBanEvent) {
        if (member.isAudioOn) {
          if (operated == null) {
            audioMembers.add(member)
          } else {
            if (operated.uuid == userId) audioMembers.add(member)
          }
          if (operated == null) {
            member.audioStateOperatorRecord.set(false, operator?.uuid.orEmpty())
            member.isAudioOn = false
          } else {
            if (operated.uuid == userId) {
              member.audioStateOperatorRecord.set(false, operator?.uuid.orEmpty())
              member.isAudioOn = false
            }
          }
        }
      } else {
        if (member.isVideoOn) {
          if (operated == null) {
            videoMembers.add(member)
          } else {
            if (operated.uuid == userId) videoMembers.add(member)
          }
          if (operated == null) {
            member.videoStateOperatorRecord.set(false, operator?.uuid.orEmpty())
            member.isVideoOn = false
          } else {
            if (operated.uuid == userId) {
              member.videoStateOperatorRecord.set(false, operator?.uuid.orEmpty())
              member.isVideoOn = false
            }
          }
        }
      }
    }
  }

  /**
   * Passes a null reason to the RTC controller's inner video mute.
   */
  private fun muteMyVideo(needSyncToRemote: Boolean) {
    rtcController.invokeMuteMyVideoInner(needSyncToRemote, null)
  }

  private fun muteMyAudio(needSyncToRemote: Boolean) {
    // Uses normal priority and no reason; the sync flag decides whether the RTC controller
    // propagates the mute remotely.
    rtcController.invokeMuteMyAudioInner(
        isHighPriority = false,
        needSyncToRemote = needSyncToRemote,
        reason = null
    )
  }

  private val memberPropertyChangeListener by lazy { MemberPropertyChangeListener(this) }

  /**
   * Builds and reports a fresh event on each call; the common params come from the current join
   * result, which is null before a join result is stored.
   */
  private fun reportAVStateChanged(type: String, mute: Boolean) {
    val event = IntervalEvent("RoomKit_av_state_changed")
    event.addCommonParams(joinResult)
    event.addParam("type", type)
    event.addParam("mute", mute)
    RoomReporter.reportEvent(event)
  }

  /**
   * Role changes for the local member are forwarded only to the RTC controller.
   */
  private fun handleLocalMemberPermissions(member: NERoomMember) {
    rtcController.onMemberRoleChanged(member)
  }

  private val authEventListener by lazy { AuthEventListener(this) }

  private val imEventListener by lazy { ImEventListener(this) }

  private val eventsDispatcherFactory by lazy { EventsDispatcherFactory(this) }

  /** 根据uuid获取成员 */
  override fun getMember(uuid: String): NERoomMember? = roomData.getMember(uuid)

  override fun getSipCid(): String? = roomData.getSip()?.sipCid

  /**
   * True when cloudRecordId is neither null nor empty.
   */
  override fun isCloudRecording(): Boolean = !TextUtils.isEmpty(roomData.cloudRecordId)

  override fun isRoomBlackListEnabled(): Boolean = roomData.isRoomBlacklistEnabled()

  override fun isAnnotationEnabled(): Boolean = roomData.isAnnotationEnabled()

  override fun getPassword(): String? = roomData.password

  /**
   * Shutdown calls destroy on each entry in insertion order and then empties the list.
   */
  private val destroyables = arrayListOf<IDestroyable>()

  private val roomListenerRegistry = ListenerRegistry<NERoomListener>()

  /** 添加房间回调 */
  override fun addRoomListener(listener: NERoomListener) {
    roomListenerRegistry.addListener(listener)
  }

  /** 移除房间回调 */
  override fun removeRoomListener(listener: NERoomListener) {
    roomListenerRegistry.removeListener(listener)
  }

  /** 启动房间 */
  private fun startup(firstSnapshotResult: RoomSnapshotResult) {
    // startupBlock runs inside a coroutine started by CoroutineRunner.launch, so startup returns
    // before startupBlock finishes.
    launch { startupBlock(firstSnapshotResult, this@RoomContextImpl) }
  }

  /** 关闭房间 */
  private fun shutdown(reason: NERoomEndReason, doReportEvent: Boolean = true) {
    // The closed flag makes repeated shutdown calls return at once, so teardown, the close
    // callback and the end report each happen at most once.
    if (closed) {
      return
    }
    closed = true
    RoomLog.i("RoomContext", "close room: reason=$reason")
    // Creates the room-end event if none exists and opens the cleanup step, which is given result
    // 0 once teardown is done.
    ensureRoomEndEvent().beginStep("cleanup")
    outputStatistics()
    // Called before teardown, while controllers and room state are still intact.
    onCloseCallback(this)

    rtcStatsHelper?.stopListeningRtcStatsEvent()
    rtcStatsHelper = null

    this@RoomContextImpl.handleAuthEvents(false)
    this@RoomContextImpl.handleImEvents(false)
    this@RoomContextImpl.handleNetworkStatusEvents(false)

    destroyables.forEach { it.destroy() }
    destroyables.clear()

    lifeCycleScope.cancel()

    ensureRoomEndEvent().currentStep()?.run { setResult(0) }

    // When doReportEvent is false, the event stays pending in roomEndEvent rather than being
    // reported here.
    if (doReportEvent) {
      reportRoomEnd(reason)
    }

    // 回调RoomListener
    roomListenerRegistry.run {
      // Listeners hear onRoomEnded once and are then removed; because closed is already set, they
      // never get a second end notice.
      notifyListeners { onRoomEnded(reason) }
      clear()
    }
  }

  private fun getLocalUserRole(): String = getLocalMember().role.name

  /**
   * Keeps only members who are in neither SIP nor app inviting state and are not the local user.
   */
  override fun getRemoteMembers(): List<NERoomMember> {
    return roomData.uid2members.values.filter {
      it.isInSIPInviting == false && it.isInAppInviting == false && it.userUuid != localUserUuid
    }.filter { it.userUuid != localUserUuid }
  }

  override fun getInSIPInvitingMembers(): List<NERoomMember> {
    return roomData.uid2members.values.filter {
      it.isInSIPInviting
    }
  }

  override fun getInAppInvitingMembers(): List<NERoomMember> {
    return roomData.uid2members.values.filter {
      it.isInAppInviting
    }
  }

  /**
   * Property holders are set up the first time a controller is accessed, not when the context is
   * constructed.
   */
  override val sipController: NERoomSIPController by lazy {
    SipControllerImpl(this).also { it.initPropertyHolder() }
  }

  override val appInviteController: NERoomAppInviteController by lazy {
    AppInviteControllerImpl(this).also { it.initPropertyHolder() }
  }

  override val chatController: NERoomChatControllerImpl by lazy {
    NERoomChatControllerImpl(this).also { it.initPropertyHolder() }
  }

  override val whiteboardController: NERoomWhiteboardController by lazy {
    WhiteboardControllerImpl(this)
  }

  override val annotationController: NERoomAnnotationController by lazy {
    // Passing chatController forces the chat controller, and its property holder setup, to be
    // created first.
    AnnotationControllerImpl(this, chatController)
  }

  override val rtcController: RtcControllerImpl by lazy { RtcControllerImpl(this) }

  override val liveController: LiveControllerImpl by lazy { LiveControllerImpl(this) }

  override val seatController: SeatControllerImpl by lazy { SeatControllerImpl(this) }

  /**
   * Reads the waiting-room flag from the local member held in room data.
   */
  override fun isInWaitingRoom(): Boolean = getLocalMember().isInWaitingRoom
}
