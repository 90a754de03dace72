/*
 * Holds the state of one joined room: the join inputs passed to the constructor, connection flags,
 * event-sequence counters, and lazily created repositories, listeners and controllers that each
 * receive this context. Controllers are resolved through getService on first access, so each is
 * looked up at most once per context. Work tied to the room's lifetime runs in lifeCycleScope,
 * whose cancellation source is registered in destroyables so that calling onDestroy on the
 * registered entries cancels its token. Room events that arrive out of order wait in
 * pendingEvents, keyed by sequence, alongside curSequence and latestSequence.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.util.SparseArray
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.RtcStatsHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow

internal class RoomContextImpl(
  agentUser: String,
  authorizationProvider: AuthorizationProvider,
  params: NEJoinRoomParams,
  options: NEJoinRoomOptions,
  serverConfig: NEServerConfig,
  templateResult: RoomTemplateResult?,
  snapshot: RoomSnapshotResult? = null,
  joinResult: JoinRoomResult?,
  onCloseCallback: (NERoomContext) -> Unit
) : CoroutineRunner(), NERoomContext {

  companion object {
    private const val TAG = "RoomContext"

    private const val INITIAL = "initial"
    private const val LOGIN = "login"
    private const val NETWORK_ERROR = "network_error"
    private const val SEQUENCE_DISCONTINUE = "sequence_discontinue"

    private const val TRIGGER_BY_NETWORK_ERROR = -1
    private const val TRIGGER_BY_IM_LOGIN = -2
  }

  private var checkPendingEventsJob: Job? = null
  internal var closed: Boolean = false
  private var discontinueEventCounts: Int = 0
  internal var isChangingObserver: Boolean = false
  private var lastFetchSnapshotTime = 0L
  private var maxPendingEventsSize: Int = 0
  private var maxReplayEventsSize: Int = 0
  private var roomEndEvent: IntervalEvent? = null
  private var rtcStatsHelper: RtcStatsHelper? = null
  internal var screenShareUserUuid: String? = null
  private var successfulPendingCounts: Int = 0
  private var successfulReplayCounts: Int = 0
  private var totalEventCounts: Int = 0

  private val agentUser: String
  internal val authorizationProvider: AuthorizationProvider
  internal val params: NEJoinRoomParams
  private val options: NEJoinRoomOptions
  private val serverConfig: NEServerConfig
  private var templateResult: RoomTemplateResult?
  private var joinResult: JoinRoomResult?
  private val onCloseCallback: (NERoomContext) -> Unit
  private var roomApiReporter: InRoomReporter? = null
  /**
   * Captured once, when the context is constructed, as milliseconds from System.currentTimeMillis;
   * later reads always return the creation time.
   */
  private val roomStartTime: Long = System.currentTimeMillis()

  internal var isRoomConnected: Boolean by ObservableState(false)
  private var isIMConnected: Boolean by ObservableState(false)
  private var isRtcConnected: Boolean by ObservableState(false)

  private val isAgentMode: Boolean

  /**
   * This is lazy, so destroyables, which is declared further down, is already initialized by the
   * time the first access registers the cancel hook; an eager initializer here would run before
   * destroyables exists and fail.
   */
  private val lifeCycleScope by lazy {
    val cancellationTokenSource = CancellationTokenSource()
    destroyables.add(object : IDestroyable {
      override fun onDestroy() {
        cancellationTokenSource.cancel()
      }
    })
    CancellationTokenScope(cancellationTokenSource.token)
  }

  /**
   * Built on first use with this context. The lazy delegate's default synchronized mode keeps one
   * instance for the context's lifetime, even when several threads touch it first.
   */
  private val roomRepository by lazy {
    RoomRepository(this)
  }

  private val roomEventsFlow by lazy {
    MutableSharedFlow<RoomEvent>()
  }

  private val imRepository by lazy {
    NEIMRepository(this)
  }

  /**
   * The value of templateResult is read on first access and then kept; assigning templateResult
   * later does not change what template returns.
   */
  private val template by lazy { templateResult }

  /**
   * An AtomicBoolean lets callers on different threads claim the flag in one step with
   * compareAndSet, so only one of them sees the false-to-true transition.
   */
  internal val isFetchingSnapshot: AtomicBoolean = AtomicBoolean(false)
  private val fetchSnapshotCounts = HashMap<String, Int>()
  private val roomInfoPropertyChangeListener by lazy { RoomInfoPropertyChangeListener(this) }
  private val memberPropertyChangeListener by lazy { MemberPropertyChangeListener(this) }
  private val authEventListener by lazy { NEAuthEventListenerImpl(this) }
  private val imEventListener by lazy { NEIMEventListenerImpl(this) }

  /**
   * Reading this before it is assigned throws UninitializedPropertyAccessException; the init block
   * never assigns it, so other code must set it before use. The same holds for localMember and
   * localUserUuid.
   */
  private lateinit var roomData: RoomData
  private val eventsDispatcherFactory by lazy {
    EventsDispatcherFactory(this)
  }

  private var roomName: String? = null
  private var roomExt: String? = null
  private var maxMembers: Int = 0
  private val remainingSeconds: Long = 0
  override val roomUuid: String
  private var rtcStartTime: Long = 0

  /**
   * Collects the teardown hooks, among them the one lifeCycleScope adds on first access. A plain
   * ArrayList offers no synchronization.
   */
  private val destroyables = ArrayList<IDestroyable>()
  /**
   * Both counters start at 0. pendingEvents keys use the same sequence numbers.
   */
  internal var curSequence = 0
  internal var latestSequence = 0

  private val roomListenerRegistry: ListenerRegistry<NERoomListener> = ListenerRegistry()
  private lateinit var localMember: LocalRoomMemberImpl
  internal lateinit var localUserUuid: String

  /**
   * Every controller below is fetched lazily by its NEServiceKey, so the service lookup only
   * happens when a caller first reads the property.
   */
  override val sipController: NESipController by lazy {
    getService(NEServiceKey.SIP_CONTROLLER)
  }

  override val appInviteController: NEAppInviteController by lazy {
    getService(NEServiceKey.APP_INVITE_CONTROLLER)
  }

  override val chatController: NEChatController by lazy {
    getService(NEServiceKey.CHAT_CONTROLLER)
  }

  override val whiteboardController: NEWhiteboardController by lazy {
    getService(NEServiceKey.WHITEBOARD_CONTROLLER)
  }

  override val annotationController: NEAnnotationController by lazy {
    getService(NEServiceKey.ANNOTATION_CONTROLLER)
  }

  override val rtcController: NERtcController by lazy {
    getService(NEServiceKey.RTC_CONTROLLER)
  }

  override val liveController: NELiveController by lazy {
    getService(NEServiceKey.LIVE_CONTROLLER)
  }

  override val seatController: NESeatController by lazy {
    getService(NEServiceKey.SEAT_CONTROLLER)
  }

  override val waitingRoomController: NEWaitingRoomController by lazy {
    getService(NEServiceKey.WAITING_ROOM_CONTROLLER)
  }

  // Room events received out of order, keyed by sequence
  private val pendingEvents = SparseArray<RoomEvent>()
  private var networkEventIndex: Int = 0

  /**
   * Runs after all property initializers above, because it comes last in the class body. It
   * assigns the constructor values to the fields declared without initializers.
   */
  init {
    this.agentUser = agentUser
    this.authorizationProvider = authorizationProvider
    this.params = params
    this.options = options
    this.serverConfig = serverConfig
    this.templateResult = templateResult
    this.joinResult = joinResult
    this.onCloseCallback = onCloseCallback
    // An empty agentUser gives isAgentMode false; any non-empty value gives true.
    this.isAgentMode = agentUser.isNotEmpty()
    // roomUuid is always taken from the join params, so it matches params.roomUuid for the whole
    // life of the context.
    this.roomUuid = params.roomUuid
  }
}
