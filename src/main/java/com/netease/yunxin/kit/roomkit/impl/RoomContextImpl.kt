/*
 * Holds the live state of one joined room and wires the per-room controllers around it.
 * Construction turns the join result into a RoomData model and a local member. Controllers for
 * chat, RTC, seats, waiting room, invites, whiteboard, annotation and live are then created lazily
 * on first access, and all of them share roomData, the listener registry, the lifecycle scope and
 * the reporter. Each controller that gets created adds itself to destroyables. The IM and RTC
 * connection flags feed a combined room-connected flag through observable callbacks, and a network
 * listener refetches room state after the network comes back.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.util.SparseArray
import com.google.gson.Gson
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.NetworkUtils
import com.netease.yunxin.kit.common.utils.gzipDecompress
import com.netease.yunxin.kit.common.utils.removeWhen
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NECallback2
import com.netease.yunxin.kit.roomkit.api.NEClientType
import com.netease.yunxin.kit.roomkit.api.NERoomAnnotationController
import com.netease.yunxin.kit.roomkit.api.NERoomAppInviteController
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRtcStatsListener
import com.netease.yunxin.kit.roomkit.api.NERoomSIPController
import com.netease.yunxin.kit.roomkit.api.NERoomWhiteboardController
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.model.NERoomBlacklistMember
import com.netease.yunxin.kit.roomkit.api.model.NERoomConnectType
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NESeatInfo
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.live.LiveControllerImpl
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.LocalMember
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.MemberAddToBlacklistEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberAppInviteStateChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberExtChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinChatroomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinRtcChannelEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveChatroomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveRtcChannelEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberMuteInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberNameChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberRemoveFromBlacklistEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberRoleChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberSIPInviteStateChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStateInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamResetEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.MuteInfo
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.NERoomMemberInviteType
import com.netease.yunxin.kit.roomkit.impl.model.NERoomTemplate
import com.netease.yunxin.kit.roomkit.impl.model.RoomClosedEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomDetail
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomExtUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomLiveChangeMessageEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomMaxMembersChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomMember
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberState
import com.netease.yunxin.kit.roomkit.impl.model.RoomNameUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomRemainingSecondsRenewEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomRole
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomStatesHolder
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.model.SequenceRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.Snapshot
import com.netease.yunxin.kit.roomkit.impl.model.castUnit
import com.netease.yunxin.kit.roomkit.impl.model.getSimpleName
import com.netease.yunxin.kit.roomkit.impl.repository.DeviceId
import com.netease.yunxin.kit.roomkit.impl.repository.InviteRepository
import com.netease.yunxin.kit.roomkit.impl.repository.LiveRepository
import com.netease.yunxin.kit.roomkit.impl.repository.NimRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RetrofitRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RoomEventsRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RtcRepository
import com.netease.yunxin.kit.roomkit.impl.repository.SeatRepository
import com.netease.yunxin.kit.roomkit.impl.repository.WaitingRoomRepository
import com.netease.yunxin.kit.roomkit.impl.rtc.RtcControllerImpl
import com.netease.yunxin.kit.roomkit.impl.seat.SeatControllerImpl
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeListener
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomUtils
import com.netease.yunxin.kit.roomkit.impl.utils.RtcStatsHelper
import com.netease.yunxin.kit.roomkit.impl.waitingroom.WaitingRoomControllerImpl
import java.io.IOException
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Receives results that the join flow has already fetched, so nothing here calls the server for
 * them again; the init block then starts the room from the optional first snapshot.
 */
internal class RoomContextImpl(
    private val agentUser: String?,
    internal val authorizationProvider: AuthorizationProvider,
    internal val params: NEJoinRoomParams,
    private val options: NEJoinRoomOptions,
    private val serverConfig: NEServerConfig?,
    private var templateResult: RoomTemplateResult,
    firstSnapshotResult: RoomSnapshotResult? = null, //首次进房时返回快照，可以为空
    private var joinResult: JoinRoomResult, //进房返回成员和房间信息
    private val onCloseCallback: (NERoomContext) -> Unit, //房间销毁回调
) : CoroutineRunner(), NERoomContext {

    companion object {
        private const val TAG = "RoomContext"

        internal const val INITIAL = "initial"
        internal const val LOGIN = "login"
        private const val NETWORK_ERROR = "network_error"
        private const val SEQUENCE_DISCONTINUE = "sequence_discontinue"

        private const val TRIGGER_BY_NETWORK_ERROR = -1
        internal const val TRIGGER_BY_IM_LOGIN = -2
    }

    /**
     * Keyed by the room uuid and archive id, and handed to every controller so their API calls are
     * reported against this room.
     */
    private var roomApiReporter: InRoomReporter =
        InRoomReporter(
            joinResult.room.roomUuid,
            joinResult.room.roomArchiveId
        )

    //房间启动开始时间
    private val roomStartTime = SystemClock.elapsedRealtime()

    //房间连接状态
    /**
     * Writes go through an ObservableState built with notifyRoomConnectState as its callback; it
     * starts as true.
     */
    private var isRoomConnected: Boolean by
        ObservableState(true) { _, _ -> notifyRoomConnectState() }

    //IM 连接状态
    /**
     * Both the IM flag and the RTC flag below call updateRoomConnectState, which is how the
     * combined room flag is recomputed when either link changes.
     */
    internal var isIMConnected: Boolean by
        ObservableState(true) { _, _ -> updateRoomConnectState() }

    //RTC 连接状态
    /**
     * Written only by the connection lambda passed to RtcControllerImpl further down.
     */
    private var isRtcConnected: Boolean by
        ObservableState(true) { _, _ -> updateRoomConnectState() }

    //是否是托管模式
    private val isAgentMode = agentUser != null

    //生命周期
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others, and work runs on
     * the main thread; chat, seat and waiting-room controllers share this scope.
     */
    private val lifeCycleScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

    /**
      * The reified type lets callers write ofRepo<RoomRepository>() and hands the class object plus
      * this context's authorization provider to RepositoryCenter.
      */
    private inline fun <reified T : RetrofitRepository<*>> ofRepo(): T =
            RepositoryCenter.ofRepo(T::class.java, authorizationProvider)

    //房间基础操作仓库
    /**
     * Shared by the chat, whiteboard and RTC controllers.
     */
    val roomRepository: RoomRepository by lazy {
        ofRepo<RoomRepository>()
    }

    //房间事件
    private val roomEventsFlow: Flow<RoomEvent> by lazy {
        // The repository's event flow is global, so it is narrowed to this room's uuid. The lazy
        // wrapper means roomUuid, which is declared further down, is read only on first collection
        // and not during construction.
        RepositoryCenter.ofRepo(RoomEventsRepository::class.java)
            .getRoomEvents()
            .filter { it.roomUuid == roomUuid }
    }

    //IM仓库
    private val imRepository: IMRepository by lazy { RepositoryCenter.ofRepo(IMRepository::class.java) }

    /**
     * templateResult is a var, so the roles used are whatever it holds when the template is first
     * read.
     */
    val template: NERoomTemplate by lazy { NERoomTemplate(templateResult.getRoles()) }

    //当前是否在获取快照
    internal val isFetchingSnapshot = AtomicBoolean(false)

    //拉取快照次数统计
    private val fetchSnapshotCounts = HashMap<String, Int>()

    /**
     * Time of the last fetch allowed by the throttle, in elapsedRealtime milliseconds; starts at
     * 0.
     */
    private var lastFetchSnapshotTime = 0L

    /**
     * These counters and sizes are only printed by outputStatistics.
     */
    private var totalEventCounts = 0

    private var discontinueEventCounts = 0

    private var successfulPendingCounts = 0

    private var successfulReplayCounts = 0

    private var maxPendingEventsSize = 0

    private var maxReplayEventsSize = 0

    /**
     * Null or completed means a new check may be launched.
     */
    private var checkPendingEventsJob: Job? = null

    /**
     * Once true, handleSingleRoomEvent drops every event with a warning.
     */
    internal var closed = false

    /**
     * Set to true only while the observer rejoin request is running.
     */
    internal var isChangingObserver = false

    /** 房间结束事件 */
    private var roomEndEvent: IntervalEvent? = null

    /**
      * Shutdown stops this helper's RTC stats listening and then drops the reference.
      */
    private var rtcStatsHelper: RtcStatsHelper? = null

    /**
     * Backing value for screenSharingUserUuid. It starts as null and is only exposed read-only.
     */
    private var screenShareUserUuid: String? = null

    val screenSharingUserUuid: String?
        get() = screenShareUserUuid

    //房间通知
    /**
     * Attached to roomData in its initializer below, which forces this lazy value during
     * construction.
     */
    val roomInfoPropertyChangeListener: PropertyChangeListener by
        lazy { RoomInfoPropertyListener(this@RoomContextImpl) }

    val memberPropertyChangeListener: PropertyChangeListener by
        lazy { MemberPropertyListener(this@RoomContextImpl) }

    //注册认证事件的回调
    val authEventListener: AuthEventListener by lazy { AuthEventListener(this@RoomContextImpl) }

    //监听IM登录的状态回调
    val imEventListener: ImEventListener by lazy { ImEventListener(this@RoomContextImpl) }

    /**
     * Only controllers that have actually been accessed are in this list, because each one adds
     * itself from inside its lazy initializer.
     */
    private val destroyables = ArrayList<IDestroyable>()

    internal var curSequence: Int =
        -1 // -1 means has not fetched snapshot, otherwise already fetched snapshot

    /**
     * Highest sequence seen among discontinuous events; it is only ever raised, never lowered
     * here.
     */
    internal var latestSequence: Int = -1

    /**
     * Keyed by sequence, so a second event with the same sequence replaces the buffered one
     * instead of adding to the size.
     */
    private val pendingEvents = SparseArray<RoomEvent>()

    // 首次连接回调不触发同步，之后的网络恢复才重新拉取房间状态
    private var networkEventIndex = 1

    /**
     * A single registry is shared by the chat, whiteboard, annotation and RTC controllers, so they
     * notify the same set of listeners.
     */
    private val roomListenerRegistry = ListenerRegistry<NERoomListener>()

    /**
     * Missing server values get defaults: maxMembers and remainingSeconds become -1 and
     * eventBuffMillis becomes 0. For example, a room sent without maxMembers gets a roomMaxMembers
     * of -1.
     */
    val roomData: RoomData = joinResult.room.let { room ->
        val properties = room.properties
        val live = properties.live
        if (live != null) {
            // The live password is copied into the properties object itself, so it travels with
            // properties inside RoomData; this changes the join result's object in place.
            live.password = room.livePassword
        }
        RoomData(
            room.roomArchiveId,
            room.roomUuid,
            room.roomName,
            room.maxMembers ?: -1,
            room.password,
            room.rtcCid,
            room.remainingSeconds ?: -1L,
            room.eventBuffMillis ?: 0L,
            properties,
            room.ext
        ).apply {
            addPropertyChangeListener(roomInfoPropertyChangeListener)
        }
    }

    private val eventsDispatcherFactory by lazy {
        // Receives roomData and two callbacks that hold this context, so the dispatchers it builds
        // can act on the room.
        EventsDispatcherFactory(
            roomData, DispatcherMembersCallback(this@RoomContextImpl),
            DispatcherEventCallback(this@RoomContextImpl)
        )
    }

    /**
     * Name, ext, maxMembers and remainingSeconds are read from roomData, which room events keep
     * current.
     */
    override val roomName: String
        get() = roomData.roomName

    override val roomExt: String?
        get() = roomData.roomExt

    override var maxMembers: Int
        get() = roomData.roomMaxMembers
        set(value) {
            roomData.roomMaxMembers = value
        }

    /**
     * -1 when the server sent none; renew events and snapshots update it.
     */
    override val remainingSeconds: Long
        get() = roomData.remainingSeconds

    override val roomUuid: String = roomData.roomUuid

    /**
     * Becomes 0 when the room has no rtc properties or no start time.
     */
    override var rtcStartTime: Long = joinResult.room.properties.rtc?.startTime ?: 0L

    override val isRoomLocked: Boolean
        get() {
            return roomData.isLocked
        }

    /**
     * Each ban flag is true only when its mute entry exists and that entry's mute is true, so a
     * null entry reads as not banned.
     */
    override val isRoomChatBanned: Boolean
        get() {
            return roomData.roomChatMute?.mute == true
        }

    override val isRoomAudioBanned: Boolean
        get() {
            return roomData.roomAudioMute?.mute == true
        }

    override val isRoomVideoBanned: Boolean
        get() {
            return roomData.roomVideoMute?.mute == true
        }

    /**
     * The RTC and chatroom flags are false unless states is present and says true. The client type
     * string is uppercased with the default locale before NEClientType.fromValue maps it.
     */
    override val localMember: LocalRoomMemberImpl = joinResult.member.let { member ->
        LocalRoomMemberImpl(
            member.userUuid,
            member.userName,
            member.userIcon,
            findRoleByName(member.role),
            member.streams.isAudioOn,
            member.streams.isVideoOn,
            member.properties.states?.isInRtcChannel == true,
            member.properties.states?.isInChatroom == true,
            member.streams.isSubVideoOn,
            isMemberWhiteboardSharing(member.userUuid),
            member.rtcUid,
            member.rtcKey,
            member.rtcToken,
            member.wbAuth,
            member.annotationAuth,
            covertMuteInfoToMemberMuteInfo(member.properties.mute?.chat),
            covertMuteInfoToMemberMuteInfo(member.properties.mute?.audio),
            covertMuteInfoToMemberMuteInfo(member.properties.mute?.video),
            member.properties.extraProperties,
            NEClientType.fromValue(member.clientType.uppercase(Locale.getDefault())),
            member.ext,
            member.inWaitingRoom
        )
    }.also { member ->
        roomData.localMember = member
        // Runs right after the member is built, so roomData.localMember is set before any later
        // initializer reads it.
        addMembers(listOf(member), false)
    }

    internal val localUserUuid: String = localMember.uuid

    override val sipController: NERoomSIPControllerImpl by lazy {
        // SIP invites are off when the room config or its supported features are absent.
        NERoomSIPControllerImpl(
            roomData,
            ofRepo<InviteRepository>(),
            joinResult.room.config?.supportedFeatures?.sipInvite ?: false,
            roomApiReporter,
        ).also(destroyables::add)
    }

    override val appInviteController by lazy {
        NERoomAppInviteControllerImpl(
            roomData,
            ofRepo<InviteRepository>(),
            joinResult.room.config?.supportedFeatures?.appInvite ?: false,
            roomApiReporter,
        ).also(destroyables::add)
    }

    override val chatController by lazy {
        // Receives the shared registry, IM repository, lifecycle scope, reporter and room
        // repository.
        NERoomChatControllerImpl(
            roomData,
            roomListenerRegistry,
            imRepository,
            ofRepo<NimRepository>(),
            lifeCycleScope,
            roomApiReporter,
            roomRepository
        ).also(destroyables::add)
    }

    override val whiteboardController by lazy {
        // The app key comes from the authorization provider, and the whiteboard server config is
        // optional.
        NERoomWhiteboardControllerImpl(
            authorizationProvider.appKey,
            serverConfig?.whiteboardServerConfig,
            roomData,
            roomListenerRegistry,
            roomRepository,
            roomApiReporter,
        ).also(destroyables::add)
    }

    override val annotationController by lazy {
        NERoomAnnotationControllerImpl(
            authorizationProvider.appKey,
            serverConfig?.whiteboardServerConfig,
            roomData,
            roomListenerRegistry,
            roomApiReporter
        ).also(destroyables::add)
    }

    override val rtcController by lazy {
        // The connection lambda writes isRtcConnected, which recomputes the combined room state;
        // the leave and error callbacks only log.
        RtcControllerImpl(
            agentUser,
            options,
            serverConfig?.rtcServerConfig,
            templateResult,
            joinResult,
            roomData,
            roomListenerRegistry,
            { connected -> isRtcConnected = connected },
            roomRepository,
            ofRepo<RtcRepository>(),
            {
                // Leaving the RTC channel is only logged here; no room state changes.
                RoomLog.i("RoomContext", "rtc channel left")
            },
            { code ->
                RoomLog.i("RoomContext", "rtc error: $code")
            },
            roomApiReporter
        ).also(destroyables::add)
    }

    override val liveController by lazy {
        LiveControllerImpl(
            roomData,
            ofRepo<LiveRepository>()
        ).also(destroyables::add)
    }

    override val seatController by lazy {
        // Reads seat events from this room's filtered event flow.
        SeatControllerImpl(
            roomUuid,
            roomData,
            lifeCycleScope,
            ofRepo<SeatRepository>(),
            roomEventsFlow,
            roomApiReporter
        ).also(destroyables::add)
    }

    override val waitingRoomController: WaitingRoomControllerImpl by lazy {
        // Gets the waiting-room feature flag (false when absent) and a callback holding this
        // context for when the waiting room ends.
        WaitingRoomControllerImpl(
            roomData,
            joinResult.room.config?.supportedFeatures?.waitingRoom ?: false,
            lifeCycleScope,
            ofRepo<WaitingRoomRepository>(),
            roomEventsFlow,
            roomApiReporter,
            WaitingRoomEndCallback(this)
        ).also(destroyables::add)
    }

    private val networkStateListener = object : NetworkUtils.NetworkStateListener {
        override fun onConnected(networkType: NetworkUtils.NetworkType?) {
            RoomLog.i("RoomContext", "on network available")
            // Only the very first connect callback is skipped. Trace: index 1 gives 1 > 1, which
            // is false, and the index becomes 2; disconnect makes it 3; reconnect gives 3 > 1, so
            // the room refetches. Every later connect refetches too, even without a disconnect in
            // between.
            if (networkEventIndex++ > 1) {
                // Throttled by reason key, so a burst of reconnects does not flood the server.
                fetchSnapshotThrottled(NETWORK_ERROR, TRIGGER_BY_NETWORK_ERROR)
                // Seat info is refetched only when the seat feature is supported.
                if (seatController.isSupported) {
                    fetchSeatInfo()
                }
                waitingRoomController.getMyWaitingRoomState()
            }
        }

        override fun onDisconnected() {
            RoomLog.i("RoomContext", "on network unavailable")
            // Counting disconnects as well means a disconnect that arrives first (index 1 to 2)
            // still makes the next connect refetch.
            networkEventIndex++
        }
    }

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
      * Builds a new map on each call from the holder's current entries, unwrapping each entry to its
      * inner value.
      */
    override val roomProperties: Map<String, String>
        get() =
            roomData.propertyHolder.value.mapValues { it.value.value }

    /** 处理媒体禁用事件 */
    internal fun handleMediaBanStateChangedEvent(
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
                if (localMember.isInRtcChannel && localMember.isAudioOn) muteMyAudio(false)
            } else {
                // 指定目标成员
                if (operated.uuid == localUserUuid &&
                        localMember.isInRtcChannel &&
                        localMember.isAudioOn) {
                    muteMyAudio(true)
                }
            }
        } else {
            if (operated == null) {
                // 所有成员
                if (localMember.isInRtcChannel && localMember.isVideoOn) {
                    muteMyVideo(false)
                }
            } else {
                // 指定目标成员
                if (operated.uuid == localUserUuid &&
                        localMember.isInRtcChannel &&
                        localMember.isVideoOn) {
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
    internal fun handleLocalMemberPermissions(member: NERoomMember) {
        rtcController.onMemberRoleChanged(member)
    }

    /** 根据uuid获取成员 */
    override fun getMember(uuid: String): NERoomMember? = roomData.getMember(uuid)

    override val sipCid: String?
        get() = roomData.sip?.sipCid

    /**
      * True when cloudRecordId is neither null nor empty.
      */
    override val isCloudRecording: Boolean
        get() = !TextUtils.isEmpty(roomData.cloudRecordId)

    override val isRoomBlackListEnabled: Boolean
        get() = roomData.isRoomBlacklistEnabled

    override val isAnnotationEnabled: Boolean
        get() = roomData.isAnnotationEnabled

    override val password: String?
        get() = roomData.password

    /** 添加房间回调 */
    override fun addRoomListener(listener: NERoomListener) {
        roomListenerRegistry.addListener(listener)
    }

    /** 移除房间回调 */
    override fun removeRoomListener(listener: NERoomListener) {
        roomListenerRegistry.removeListener(listener)
    }

    /** 启动房间 */
    private fun startup(firstSnapshotResult: RoomSnapshotResult?) {
        // startupBlock runs inside a coroutine started by CoroutineRunner.launch, so startup returns
        // before startupBlock finishes.
        launch { startupBlock(firstSnapshotResult, this@RoomContextImpl) }
    }

    /** 关闭房间 */
    internal fun shutdown(reason: NERoomEndReason, doReportEvent: Boolean = true) {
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

    private fun getLocalUserRole(): String = localMember.role.name

    /**
      * Keeps only members who are in neither SIP nor app inviting state and are not the local user.
      */
    override val remoteMembers: List<NERoomMember>
        get() {
                return roomData.uid2members.values.filter {
                it.isInSIPInviting == false && it.isInAppInviting == false && it.userUuid != localUserUuid
            }.filter { it.userUuid != localUserUuid }
        }

    override val inSIPInvitingMembers: List<NERoomMember>
        get() {
                return roomData.uid2members.values.filter {
                it.isInSIPInviting
            }
        }

    override val inAppInvitingMembers: List<NERoomMember>
        get() {
                return roomData.uid2members.values.filter {
                it.isInAppInviting
            }
        }

    /**
      * Reads the waiting-room flag from the local member held in room data.
      */
    override val isInWaitingRoom: Boolean
        get() = localMember.isInWaitingRoom

    override fun rejoinAfterAdmittedToRoom(callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "rejoinAfterAdmittedToRoom")
        val event = ApiEvent(this::rejoinAfterAdmittedToRoom.name)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            // The stored sequence is reset before the new join, and the sequence from the join
            // response then arrives inside the snapshot passed to updateRoomData.
            resetSequence()
            val result = roomRepository.joinRoomV2(params, options)
            val data = result.data
            // Local state is refreshed only when the request succeeds and returns data. On failure
            // nothing here changes, but the result still reaches the callback through castUnit.
            if (result.isSuccess() && data != null) {
                joinResult = JoinRoomResult(data.member, data.room)
                updateLocalMemberInfo(joinResult.member)
                updateRoomData(
                    RoomSnapshotResult(
                        data.sequence,
                        Snapshot(
                            data.room,
                            data.members
                        )
                    ), true
                )
                // Once the member is back in the room, the waiting-room chatroom is left and no
                // callback is given.
                chatController.leaveChatroom(NEChatroomType.WAITING_ROOM, null)
                // Admitted, the member now joins the room's RTC channel as on startup.
                joinRtcChannelOnStartup(this@RoomContextImpl)
            }

            result.castUnit()
        }
    }

    override fun updateRoomProperty(
        key: String,
        value: String,
        associatedUserUuid: String?,
        callback: NECallback<Unit>
    ) {
        RoomLog.api("RoomContext", "updateRoomProperty: $key $value $associatedUserUuid")
        val event = ApiEvent(this::updateRoomProperty.name)
        event.addParam("key", key)
        event.addParam("value", value)
        event.addParam("associatedUserUuid", associatedUserUuid)

        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            // The value is sent as a map under the key "value", not as a bare string;
            // updateMemberProperty sends it the same way.
            roomRepository.updateRoomProperty(
                roomUuid,
                key,
                mapOf("value" to value),
                associatedUserUuid
            )
        }
    }

    override fun deleteRoomProperty(key: String, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "deleteRoomProperty: $key")
        val event = ApiEvent(this::deleteRoomProperty.name)
        event.addParam("key", key)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            roomRepository.deleteRoomProperty(roomUuid, key)
        }
    }

    override fun updateMemberProperty(
        userUuid: String,
        key: String,
        value: String,
        callback: NECallback<Unit>
    ) {
        RoomLog.api("RoomContext", "updateMemberProperty: $userUuid $key $value")
        val event = ApiEvent(this::updateMemberProperty.name)
        event.addParam("userUuid", userUuid)
        event.addParam("key", key)
        event.addParam("value", value)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            roomRepository.updateMemberProperty(
                roomUuid,
                userUuid,
                key,
                mapOf("value" to value)
            )
        }
    }

    override fun deleteMemberProperty(userUuid: String, key: String, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "deleteMemberProperty: $userUuid $key")
        val event = ApiEvent(this::deleteMemberProperty.name)
        event.addParam("userUuid", userUuid)
        event.addParam("key", key)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            roomRepository.deleteMemberProperty(roomUuid, userUuid, key)
        }
    }

    override fun changeMemberRole(userUuid: String, role: String, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "changeMemberRole: $userUuid $role")
        val event = ApiEvent(this::changeMemberRole.name)
        event.addParam("userUuid", userUuid)
        event.addParam("role", role)

        // Built before the branch so that both the observer path and the normal path report
        // through the same event.
        val wrapCallback = ApiEventCallback(roomApiReporter, event, callback)
        // Switching the local user into or out of the observer role takes its own path
        if (TextUtils.equals(userUuid, localUserUuid) && (TextUtils.equals(
                getLocalUserRole(),
                "2E57BC78A5854B26AD3C"
            ) || TextUtils.equals(role, "2E57BC78A5854B26AD3C"))
        ) {
            // For example, if the local user currently holds that role and asks for any other
            // role, the request goes here; the same role change for another user goes to
            // changeMemberInfo. The return keeps the general request from also being sent.
            changeMyObserverRole(role, wrapCallback)
            return
        }

        launch(wrapCallback) {
            roomRepository.changeMemberInfo(
                roomUuid, userUuid, role = role
            )
        }
    }

    override fun changeMembersRole(userRoleMap: Map<String, String>, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "changeMembersRole: $userRoleMap")
        val event = ApiEvent(this::changeMembersRole.name)
        // The map is turned into JSON only for the event record; the repository receives the map
        // itself.
        event.addParam("userRoleMap", Gson().toJson(userRoleMap))

        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            roomRepository.changeMembersRole(
                roomUuid,
                userRoleMap
            )
        }
    }

    /**
     * changeMyName targets localUserUuid and changeMemberName targets the given userUuid. Both
     * make the same changeMemberInfo call.
     */
    override fun changeMyName(name: String, callback: NECallback<Unit>) {
        RoomLog.api(TAG, "changeMyName: $name")
        val event = ApiEvent("changeMyName")
        event.addParam("name", name)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            roomRepository.changeMemberInfo(roomUuid, localUserUuid, name)
        }
    }

    override fun changeMemberName(userUuid: String, name: String, callback: NECallback<Unit>) {
        RoomLog.api(TAG, "changeMemberName uuid: $userUuid name: $name")
        val event = ApiEvent("changeMemberName")
        event.addParam("userUuid", userUuid)
        event.addParam("name", name)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            roomRepository.changeMemberInfo(roomUuid, userUuid, name)
        }
    }

    /**
     * Only ext is passed, by name, so this request carries no member name. A null ext is passed
     * through as is.
     */
    override fun changeMyExt(ext: String?, callback: NECallback<Unit>) {
        RoomLog.api(TAG, "changeMyExt: $ext")
        val event = ApiEvent("changeMyExt")
        event.addParam("ext", ext)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            roomRepository.changeMemberInfo(roomUuid, localUserUuid, ext = ext)
        }
    }

    /**
     * The log line includes the local role as read before the handover.
     */
    override fun handOverMyRole(userUuid: String, callback: NECallback<Unit>) {
        RoomLog.api(TAG, "handOverMyRole: $userUuid ${getLocalUserRole()}")
        val event = ApiEvent("handOverMyRole")
        event.addParam("userUuid", userUuid)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            roomRepository.handOverMyRole(roomUuid, userUuid)
        }
    }

    override fun kickMemberOut(userUuid: String, toBlacklist: Boolean, callback: NECallback<Unit>) {
        RoomLog.api(TAG, "kickMemberOut: $userUuid toBlacklist: $toBlacklist")
        val event = ApiEvent("kickMemberOut")
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            roomRepository.deleteMember(roomUuid, userUuid, toBlacklist)
        }
    }

    /**
     * Local shutdown runs before the server request, so the local session ends even if removing
     * the member fails. The room end is reported in both cases.
     */
    override fun leaveRoom(callback: NECallback<Unit>) {
        RoomLog.api(TAG, "leave room")
        val event = ApiEvent("leaveRoom")
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            val intervalEvent = ensureRoomEndEvent()
            shutdown(NERoomEndReason.LEAVE_BY_SELF, false)
            intervalEvent.beginStep("server_leave")
            val result = roomRepository.deleteMember(roomUuid, agentUser ?: localUserUuid, false)
            intervalEvent.currentStep()?.setResult(result)
            reportRoomEnd(NERoomEndReason.LEAVE_BY_SELF, result.code)
            result
        }
    }

    /**
     * With isForce false there is no local shutdown here, and the end is reported only on failure.
     * For example, isForce false with success sends no report, and isForce false with failure
     * reports CLOSE_BY_MEMBER with the server code. With isForce true, shutdown comes first and
     * LEAVE_BY_SELF is always reported.
     */
    override fun endRoom(isForce: Boolean, callback: NECallback<Unit>) {
        RoomLog.api(TAG, "end room")
        val event = ApiEvent("endRoom")
        event.addParam("isForce", isForce)
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            val intervalEvent = ensureRoomEndEvent()
            if (isForce) {
                shutdown(NERoomEndReason.LEAVE_BY_SELF, false)
            }
            intervalEvent.beginStep("server_end")
            val result = roomRepository.endRoom(roomUuid)
            intervalEvent.currentStep()?.setResult(result)
            if (isForce || !result.isSuccess()) {
                reportRoomEnd(
                    if (isForce) NERoomEndReason.LEAVE_BY_SELF else NERoomEndReason.CLOSE_BY_MEMBER,
                    result.code
                )
            }
            result
        }
    }

    override fun lockRoom(callback: NECallback<Unit>) {
        RoomLog.api(TAG, "lock room")
        val event = ApiEvent("lockRoom")
        launch(ApiEventCallback(roomApiReporter, event, callback)) {
            // This sends the "lock" property with value 1. It does not change roomData itself, so
            // isRoomLocked depends on roomData being updated elsewhere.
            roomRepository.updateRoomProperty(roomUuid, "lock", mapOf("value" to 1))
        }
    }

    override fun unlockRoom(callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "unlock room")
        val apiEvent = ApiEvent("unlockRoom")
        launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
            // Unlocking removes the "lock" room property.
            roomRepository.deleteRoomProperty(roomUuid, "lock")
        }
    }

    override fun changeRoomName(roomName: String?, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "changeRoomName roomName = $roomName")
        val apiEvent = ApiEvent("changeRoomName")
        launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
            roomRepository.changeRoomName(roomUuid, roomName)
        }
    }

    override fun changeRoomExt(roomExt: String?, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "changeRoomExt roomExt = $roomExt")
        val apiEvent = ApiEvent("changeRoomExt")
        launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
            roomRepository.changeRoomExt(roomUuid, roomExt)
        }
    }

    private fun changeMyObserverRole(role: String, callback: NECallback<Unit>) {
        RoomLog.api("RoomContext", "changeMyRole role = $role")
        val apiEvent = ApiEvent("changeMyObserverRole")
        launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
            // Only the role differs from the original join parameters.
            val newParams = params.copy(role = role)
            // This fixed role string selects the observer join path; any other role does a normal
            // rejoin.
            if (TextUtils.equals(role, "2E57BC78A5854B26AD3C")) {
                isChangingObserver = true
                val result = roomRepository.joinRoomAsObserver(newParams, options)
                RoomLog.i("RoomContext", "changeMyRole joinRoomAsObserver code = ${result.code} msg = ${result.msg}")
                isChangingObserver = false
                if (result.code == 0) {
                    //更新角色
                    roomData.localMember.role = findRoleByName(role)
                    //更新聊天室tag
                    chatController.updateChatroomTags(
                        RoomUtils.getChatroomTags(role),
                        RoomUtils.getChatroomNotifyTags(),
                        null
                    )
                    //若仍在RTC频道中，需要退出频道
                    if (localMember.isInRtcChannel) {
                        // In this path, a member still in the RTC channel leaves it and listeners
                        // are told about that member: by the member's own change when leaving
                        // the engine's channel ends its presence, else here.
                        rtcController.leaveLocalRtcChannel()
                        if (localMember.isInRtcChannel) {
                            notifyListenersDelay { onMemberLeaveRtcChannel(listOf(localMember)) }
                        }
                    }
                }
                // This result, built from the join result's code, request id and message, is the
                // block's final value.
                NEResult<Unit>(result.code, result.requestId, result.msg)
            } else {
                val result = roomRepository.joinRoom(newParams, options)
                RoomLog.i("RoomContext", "changeMyRole joinRoom code = ${result.code} msg = ${result.msg}")
                if (result.code == 0) {
                    // A code of 0 is taken to mean the data is present; a null here would throw.
                    joinResult = result.data!!
                    //更新角色
                    roomData.localMember.role = findRoleByName(role)
                    //更新聊天室tag
                    chatController.updateChatroomTags(
                        RoomUtils.getChatroomTags(role),
                        RoomUtils.getChatroomNotifyTags(),
                        null
                    )
                }
                NEResult<Unit>(result.code, result.requestId, result.msg)
            }
        }
    }

    internal fun incrementFetchCount(reason: String) {
        // Example: a reason seen once already goes from 1 to 2, and a new reason starts at 1.
        val count = fetchSnapshotCounts.getOrElse(reason) { 0 }
        fetchSnapshotCounts[reason] = count + 1
    }

    private fun outputStatistics() {
        RoomLog.i("RoomContext", "fetch snapshot counts: ${fetchSnapshotCounts.entries.joinToString { "reason=${it.key}, count=${it.value}" }}")
        RoomLog.i(
            "RoomContext", "eventBuffMillis=${roomData.eventBuffMillis}, " +
                "total=$totalEventCounts, discontinues=$discontinueEventCounts, " +
                "successfulPending=$successfulPendingCounts, successReplay=$successfulReplayCounts, " +
                "maxPending=$maxPendingEventsSize, maxReplaySize=$maxReplayEventsSize"
        )
    }

    internal fun fetchSnapshotThrottled(reason: String, trigger: Int? = null) {
        val now = SystemClock.elapsedRealtime()
        // Example: with the last fetch at 5000 ms, a call at 5600 ms is ignored and a call at 6000
        // ms fetches. Ignored calls are not retried.
        if (now - lastFetchSnapshotTime >= 1000L) {
            lastFetchSnapshotTime = now
            fetchSnapshot(reason, trigger)
        }
    }

    private fun fetchSnapshot(reason: String, trigger: Int? = null) {
        RoomLog.i("RoomContext", "fetch room snapshot: $reason")
        lifeCycleScope.launch {
            // The fetch waits for the audio and video sync jobs to finish before it checks the
            // in-progress flag.
            rtcController.waitUntilAudioAndVideoSyncJobsFinished()
            if (isFetchingSnapshot.compareAndSet(false, true)) {
                // The pending-events check is stopped while the snapshot replaces room data.
                unscheduleCheckPendingEventsJob()
                // null means the fetch did not finish within the time limit
                val result = withTimeoutOrNull(1.minutes) {
                    try {
                        incrementFetchCount(reason)
                        val snapshot = roomRepository.getRoomSnapshot(roomUuid)
                        RoomLog.i("RoomContext", "fetch room snapshot result: code=${snapshot.code}, trigger=$trigger")
                        // Any snapshot data is applied, even when the code is not 0.
                        snapshot.data?.let { this@RoomContextImpl.updateRoomData(it) }
                        // The block returns true only for code 0, so a failed fetch gives false,
                        // not null.
                        snapshot.code == 0
                    } finally {
                        // The flag is cleared even on an exception or a timeout cancellation, so
                        // later fetches can still run.
                        isFetchingSnapshot.set(false)
                    }
                }
                // Only a timeout ends the room; a failed code does not.
                if (result == null) {
                    RoomLog.e("RoomContext", "fetch room snapshot timeout, error too many times")
                    shutdown(NERoomEndReason.SYNC_DATA_ERROR)
                }
            }
        }
    }

    internal fun replayRoomEvents(events: List<RoomEvent>, ts: Long? = null) {
        // An empty list does nothing, so it never reaches the sequence lookup below.
        if (events.isNotEmpty()) {
            RoomLog.i(
                "RoomContext",
                "start replay room events: size=${events.size}, events=${
                events.joinToString(" -> ") {
                    "${it.javaClass.simpleName}(${it.timestamp}-${it.sequence()})"
                }}"
            )
            val startTime = SystemClock.elapsedRealtime()
            // All events are dispatched in list order inside one replay, each with the same ts.
            eventsDispatcherFactory.beginReplay { dispatcher ->
                events.forEach { dispatcher.dispatch(it, ts) }
            }
            // The sequence comes from the last SequenceRoomEvent in the list. Example: sequences 5
            // and 6 followed by a non-sequence event give 6. The call throws if no event is a
            // SequenceRoomEvent.
            updateSequence((events.last { it is SequenceRoomEvent } as SequenceRoomEvent).sequence)
            RoomLog.i("RoomContext", "Finish replay room events: curSeq=$curSequence, latestSeq=$latestSequence, elapsed=${SystemClock.elapsedRealtime() - startTime}ms")
        }
    }

    internal fun updateRoomData(snapshot: RoomSnapshotResult, needNotify: Boolean = true) {
        val actualSeq = snapshot.sequence
        // The comparison is inclusive, so with latest=10 a snapshot at 10 is still applied, while
        // one at 9 is only logged and dropped.
        if (actualSeq >= latestSequence) {
            RoomLog.i("RoomContext", "update room data")
            updateSequence(actualSeq)
            updateRoomInfo(snapshot.snapshot.room)
            val newMembers = mutableListOf<RoomMemberImpl>()
            val members = snapshot.snapshot.members
            for (member in members) {
                // Members already known keep their object and are updated in place, so existing
                // references see the new values; only unknown uuids get fresh objects.
                val oldMember = roomData.uid2members[member.userUuid]
                val newMemberImpl = createMember(member)
                if (oldMember != null) {
                    updateMemberInfo(oldMember, newMemberImpl)
                } else {
                    newMembers.add(newMemberImpl)
                }
            }
            // 快照中已不存在的成员（本端除外）视为已离开
            val leftMembers = roomData.uid2members
                .minus(members.map { it.userUuid })
                .minus(listOf(localUserUuid))
                .values
                .toList()

            // Example: known A, B and local L, snapshot lists A and C. C is added, B is removed
            // and A is updated. L stays even though the snapshot omits it.
            addMembers(newMembers, needNotify)
            removeMembers(leftMembers)

            // These run after the member list is final, because whiteboard sharing and local
            // permissions depend on the merged members.
            roomData.updateWhiteboardSharingMember()
            handleLocalMemberPermissions(localMember)
        } else {
            RoomLog.w(
                "RoomContext",
                "illegal sequence, cur=$curSequence, latest=$latestSequence, actual=$actualSeq"
            )
        }
    }

    private fun updateRoomInfo(roomDetail: RoomDetail) {
        roomData.roomName = roomDetail.roomName
        roomData.password = roomDetail.password
        // The live password is first written onto the current live state, then carried over to the
        // replacement object below, so it survives the swap.
        roomData.liveState?.password = roomDetail.livePassword
        roomData.updateRoomExt(roomDetail.ext)
        // Absent values fall back to -1 here and for maxMembers, and to 0 for eventBuffMillis.
        roomData.remainingSeconds = roomDetail.remainingSeconds ?: -1L

        val live = roomDetail.properties.live
        live?.apply {
            password = roomData.liveState?.password
        }
        roomData.liveState = live

        roomData.rtcCid = roomDetail.rtcCid
        maxMembers = roomDetail.maxMembers ?: -1
        roomData.eventBuffMillis = roomDetail.eventBuffMillis ?: 0L
        roomData.updateWhiteboardSharingInfo(roomDetail.properties.wbSharingUuid?.value, null)
        roomData.updateRoomBanState(roomDetail.properties.mute, false)
        // 通过服务端key恢复本地属性缓存
        roomData.propertyHolder.reset(roomDetail.properties.extraProperties)
        // 通过服务端key恢复本地录制属性缓存
        roomData.updateRecordId(roomDetail.properties.record?.recordId, null)
        // Only sub-properties present in the snapshot overwrite state; absent ones keep their
        // previous values.
        roomDetail.properties.run {
            rtc?.apply {
                this@RoomContextImpl.rtcStartTime = startTime
            }
            waitingRoom?.apply {
                roomData.waitingRoomState = this
            }
            whiteboard?.apply {
                roomData.whiteboardChannelName = channelName
            }
            annotation?.apply {
                roomData.annotationChannelName = channelName
            }
            roomSeat?.apply {
                roomData.seatState = this
            }
            roomProfile?.apply {
                roomData.roomProfileState = this
            }
            chatroom?.apply {
                roomData.chatroomState = this
            }
        }
    }

    /**
     * Common fields go through updateMemberInfo, then the RTC, whiteboard and annotation
     * credentials are copied, which that method never touches.
     */
    private fun updateLocalMemberInfo(updated: LocalMember) {
        updateMemberInfo(localMember, createMember(updated))
        localMember.apply {
            rtcKey = updated.rtcKey
            rtcToken = updated.rtcToken
            wbAuth = updated.wbAuth
            annotationAuth = updated.annotationAuth
        }
    }

    private fun updateMemberInfo(origin: RoomMemberImpl, updated: RoomMemberImpl) {
        // A changed RTC uid re-keys rtcId2members: the old key is dropped and the same origin
        // object is stored under the new one.
        if (origin.rtcUid != updated.rtcUid) {
            roomData.rtcId2members.remove(origin.rtcUid.toString())
            updated.rtcUid?.run {
                roomData.rtcId2members[this] = origin
            }
            origin.rtcUid = updated.rtcUid
            // This is true only when the new uid was waiting in pendingJoinedRtcIds, and removing
            // it consumes that pending entry.
            origin.isInRtcChannelOnClientSide =
                roomData.pendingJoinedRtcIds.remove(updated.rtcUid.toString())
        }

        origin.name = updated.name
        origin.avatar = updated.avatar
        origin.role = updated.role
        origin.isInRtcChannelOnServerSide = updated.isInRtcChannelOnServerSide
        origin.isInChatroom = updated.isInChatroom

        origin.isAudioOn = updated.isAudioOn
        origin.isVideoOn = updated.isVideoOn
        origin.isSharingScreen = updated.isSharingScreen
        origin.isSharingWhiteboard = updated.isSharingWhiteboard
        origin.isAudioConnected = updated.isAudioConnected

        origin.chatMute = updated.chatMute
        origin.audioMute = updated.audioMute
        origin.videoMute = updated.videoMute

        origin.ext = updated.ext

        origin.propertyHolder.updateFrom(updated.propertyHolder)

        // Rebuilt on every update from the invite flags, with the last argument always null.
        origin.stateInfo =
            MemberStateInfo(
                updated.isInSIPInviting,
                updated.isInAppInviting,
                updated.inviteState,
                null
            )

        // This fires only on the transition from not-waiting to waiting, so repeated snapshots
        // that already show the member waiting don't trigger it again.
        if (origin is LocalRoomMemberImpl && !origin.isInWaitingRoom && updated.isInWaitingRoom) {
            // 本端状态从不在等候室中变成在等候室中，处理本端被放入等候室
            handleSelfPuttedInWaitingRoom()
        }
        // The reverse: an admitted member who rejoined is in the room (status 3, reason admitted).
        if (origin is LocalRoomMemberImpl && origin.isInWaitingRoom && !updated.isInWaitingRoom) {
            origin.updateMyWaitingRoomState(3, 2)
        }
    }

    /**
     * A null muteInfo yields a MemberMuteInfo with every field null.
     */
    private fun covertMuteInfoToMemberMuteInfo(muteInfo: MuteInfo?): MemberMuteInfo {
        return MemberMuteInfo(
            muteInfo?.mute,
            muteInfo?.expireTime,
            muteInfo?.duration,
            muteInfo?.operatorUserUuid,
            muteInfo?.modifyTime,
            muteInfo?.notifyExt
        )
    }

    internal fun startListeningRoomEvents() {
        // Events are handled one at a time in arrival order inside lifeCycleScope, so collection
        // ends when that scope is cancelled.
        lifeCycleScope.launch {
            roomEventsFlow
                .onEach { handleRoomEvents(it) }
                .collect()
        }
    }

    /**
     * The IOException can come from gzip-decompressing an embedded snapshot.
     */
    @Throws(IOException::class)
    internal fun handleRoomEvents(roomEvent: RoomEvent) {
        val isSequentialEvents = roomEvent is SequenceRoomEvent

        if (isSequentialEvents) {
            RoomLog.i(
                "RoomContext",
                "Handle sequential room event: cur=$curSequence, event=${getSimpleName(roomEvent)}-${roomEvent.sequence}"
            )
        }
        // 房间关闭通知归类于序列化事件
        if (roomEvent is RoomClosedEvent) {
            // Close events are handled before any sequence or observer checks and end processing.
            handleCloseEvent(roomEvent)
            return
        }

        // The snapshot is Base64-decoded, gunzipped and parsed as JSON, then passed through
        // updateRoomData, so the sequence gate still applies. Observer events without a snapshot
        // are ignored by the branch below.
        if (isSelfObserver() && roomEvent is SequenceRoomEvent && !roomEvent.snapshot.isNullOrEmpty()) {
            updateRoomData(
                Gson().fromJson(
                    Base64.decode(roomEvent.snapshot, Base64.DEFAULT).gzipDecompress(),
                    RoomSnapshotResult::class.java
                )
            )
            return
        }

        if (!isSelfObserver()) {
            when (roomEvent) {
                is SequenceRoomEvent -> {
                    // With cur=5, event 6 is applied and updateSequence receives 6. An event with
                    // -1 is dispatched without touching the sequence. Event 8 goes to
                    // handleDiscontinueRoomEvent, and events 5 or lower are dropped as stale.
                    if ((roomEvent.sequence == (curSequence + 1)) || roomEvent.sequence == -1) {
                        if (roomEvent.sequence != -1) {
                            updateSequence(roomEvent.sequence)
                        }
                        // The event is handled inside a sequential dispatch block, with the
                        // dispatcher passed to handleSingleRoomEvent.
                        eventsDispatcherFactory.beginSequential {
                            handleSingleRoomEvent(
                                it,
                                roomEvent
                            )
                        }
                        // This is invoked only after an accepted event, once the sequence position
                        // has moved.
                        tryHandlePendingEvents()
                    } else if (roomEvent.sequence > (curSequence + 1)) {
                        handleDiscontinueRoomEvent(roomEvent)
                    } else {
                        // Ignored
                    }
                }
                else -> {
                }
            }
        }
    }

    internal fun handleSingleRoomEvent(dispatcher: EventsDispatcher, event: RoomEvent) {
        if (closed) {
            RoomLog.w(TAG, "ignore room event due to closed: $event")
            return
        }
        // Counted after the closed check, so RoomClosedEvent and events of types not listed below
        // are included.
        totalEventCounts++
        if (event is RoomClosedEvent) {
            handleCloseEvent(event)
        } else if (event is SequenceRoomEvent) {
            // Any SequenceRoomEvent type not listed here passes through with no effect.
            when (event) {
                is RoomPropertyUpdateEvent -> handleRoomPropertyUpdateEvent(dispatcher.roomStatesEditor, event)
                is RoomPropertyDeleteEvent -> handleRoomPropertyDeleteEvent(dispatcher.roomStatesEditor, event)
                is RoomNameUpdateEvent -> handleRoomNameUpdateEvent(dispatcher.roomStatesEditor, event)
                is RoomMaxMembersChangeEvent -> handleRoomMaxMembersChangeEvent(dispatcher.roomStatesEditor, event)
                is RoomExtUpdateEvent -> handleRoomExtUpdateEvent(dispatcher.roomStatesEditor, event)
                is MemberPropertyUpdateEvent -> handleMemberPropertyUpdateEvent(dispatcher, event)
                is MemberPropertyDeleteEvent -> handleMemberPropertyDeleteEvent(dispatcher, event)
                is MemberJoinRoomEvent -> {
                    // Each MemberInfo becomes a member through createMember, and all are added in
                    // one call.
                    dispatcher.addMembers(event.detail.members.map { createMember(it) })
                }
                is MemberLeaveRoomEvent -> {
                    // the local user leaving is handled separately from other members
                    val selfLeaveInfo = event.detail.members.firstOrNull { it.userUuid == localUserUuid }
                    // If the local user is among the leavers, the whole event goes to
                    // handleSelfLeaveEvent with the operator's uuid, and the other members in the
                    // same event are not removed by this branch.
                    if (selfLeaveInfo != null) {
                        handleSelfLeaveEvent(selfLeaveInfo, event.detail.operator.userUuid)
                        return
                    }
                    // Members are removed by pairs of userUuid and rtcUid.
                    dispatcher.removeMembers(event.detail.members.map { it.userUuid to it.rtcUid })
                    return
                }
                is MemberJoinChatroomEvent -> {
                    event.detail.members.forEach {
                        // The editor lookup can return null, and ?. then skips that member without
                        // error.
                        dispatcher.getMemberStatesEditor(it.userUuid, it.rtcUid)?.inChatroom = true
                    }
                }
                is MemberLeaveChatroomEvent -> {
                    event.detail.members.forEach {
                        dispatcher.getMemberStatesEditor(it.userUuid, it.rtcUid)?.inChatroom = false
                    }
                }
                is MemberJoinRtcChannelEvent -> {
                    event.detail.members.forEach {
                        dispatcher.getMemberStatesEditor(it.userUuid, it.rtcUid)?.inRtcChannelOnServerSide = true
                    }
                }
                is MemberLeaveRtcChannelEvent -> {
                    event.detail.members.forEach {
                        dispatcher.getMemberStatesEditor(it.userUuid, it.rtcUid)?.inRtcChannelOnServerSide = false
                    }
                }
                is MemberStreamUpdateEvent -> handleMemberStreamUpdateEvent(dispatcher, event)
                is MemberStreamDeleteEvent -> handleMemberStreamDeleteEvent(dispatcher, event)
                is MemberStreamResetEvent -> handleMemberStreamResetEvent(dispatcher, event)
                is MemberRoleChangeEvent -> {
                    val member = event.detail.member
                    // The role arrives as a name and is resolved with findRoleByName.
                    dispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid)?.role =
                        findRoleByName(event.detail.role)
                }
                is MemberNameChangeEvent -> {
                    val member = event.detail.member
                    // nameOperator is set to null when the event carries no operator member; the
                    // editor is looked up separately for each field.
                    dispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid)?.nameOperator =
                        event.detail.operatorMember?.userUuid
                    dispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid)?.name = event.detail.userName
                }
                is MemberExtChangeEvent -> {
                    val member = event.detail.member
                    dispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid)?.ext = event.detail.member.ext
                }
                is RoomLiveChangeMessageEvent -> dispatcher.roomStatesEditor.liveState = event.data
                is RoomRemainingSecondsRenewEvent -> handleRoomRemainingSecondsRenewEvent(dispatcher, event)
                is MemberAddToBlacklistEvent -> handleMemberAddToBlacklistEvent(event)
                is MemberRemoveFromBlacklistEvent -> handleMemberRemoveFromBlacklistEvent(event)
                is MemberSIPInviteStateChangeEvent -> handleMemberSIPInviteStateChangeEvent(dispatcher, event)
                is MemberAppInviteStateChangeEvent -> handleMemberAppInviteStateChangeEvent(dispatcher, event)
            }
        }
    }

    /**
     * An empty or null uuid is ignored; otherwise the listeners are told through
     * notifyListenersDelay rather than through the dispatcher.
     */
    private fun handleMemberAddToBlacklistEvent(event: MemberAddToBlacklistEvent) {
        if (TextUtils.isEmpty(event.detail.userUuid)) return
        notifyListenersDelay {
            onMemberAddToBlacklist(event.detail.userUuid)
        }
    }

    private fun handleMemberRemoveFromBlacklistEvent(event: MemberRemoveFromBlacklistEvent) {
        if (TextUtils.isEmpty(event.detail.userUuid)) return
        notifyListenersDelay {
            onMemberRemoveFromBlacklist(event.detail.userUuid)
        }
    }

    /**
     * Logs the member, then shares the common invite-state path with the app invite handler.
     */
    private fun handleMemberSIPInviteStateChangeEvent(
        dispatcher: EventsDispatcher,
        event: MemberSIPInviteStateChangeEvent,
    ) {
        RoomLog.i(TAG, "MemberSIPInviteStateChangeEvent: member=${event.detail.member}")
        handleMemberInviteStateChangeEvent(dispatcher,
            event.detail.member,
            event.detail.operatorMember)
    }

    private fun handleMemberAppInviteStateChangeEvent(
        dispatcher: EventsDispatcher,
        event: MemberAppInviteStateChangeEvent,
    ) {
        RoomLog.i(TAG, "MemberAppInviteStateChangeEvent: member=${event.detail.member}")
        handleMemberInviteStateChangeEvent(dispatcher,
            event.detail.member,
            event.detail.operatorMember)
    }

    /**
     * Makes sure the member exists in roomData.uid2members, then writes the invite state through
     * the member's editor.
     */
    private fun handleMemberInviteStateChangeEvent(
        dispatcher: EventsDispatcher,
        member: MemberInfo,
        operatorMember: MemberInfo?,
    ) {
        // A missing member is built from the event data with joinTime null; for example, state
        // INVITING with inviteType SIP gives inSIPInviting true and inAPPInviting false. It is
        // then added with addMembers(..., false).
        if (roomData.uid2members[member.userUuid] == null) {
            RoomLog.i(TAG, "MemberInviteStateChangeEvent: member not in room, member=$member")
            val newRoomMember = RoomMemberImpl(userUuid = member.userUuid,
                rtcUid = member.rtcUid,
                name = member.userName,
                avatar = member.userIcon,
                role = findRoleByName(member.role),
                clientType = NEClientType.fromValue(member.clientType?.uppercase(Locale.getDefault())),
                joinTime = null,
                isInSIPInviting = member.state == RoomMemberState.INVITING && member.inviteType == NERoomMemberInviteType.SIP,
                isInAppInviting = member.state == RoomMemberState.INVITING && member.inviteType == NERoomMemberInviteType.APP,
                inviteState = member.inviteState)
            addMembers(listOf(newRoomMember), false)
        } else {
            // For a member already present, only the name and rtcUid are refreshed from the event.
            roomData.uid2members[member.userUuid]?.name = member.userName
            roomData.uid2members[member.userUuid]?.rtcUid = member.rtcUid
        }

        // Runs in both branches, and the inviting flags are worked out the same way as for a new
        // member.
        dispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid)?.stateInfo = MemberStateInfo(
            isInSIPInviting = member.state == RoomMemberState.INVITING && member.inviteType == NERoomMemberInviteType.SIP,
            isInAppInviting = member.state == RoomMemberState.INVITING && member.inviteType == NERoomMemberInviteType.APP,
            inviteState = member.inviteState,
            operator = operatorMember?.userUuid
        )
    }

    /**
     * Handles a sequenced event that does not follow on from the current sequence.
     */
    private fun handleDiscontinueRoomEvent(event: SequenceRoomEvent) {
        RoomLog.w(TAG,
            "Handle discontinue event: cur=$curSequence, latest=$latestSequence, event=${event.sequence}")
        // Before the first snapshot, gap events are dropped and not counted.
        if (curSequence == -1) { // had not inited snapshot
            return
        }
        discontinueEventCounts++

        if (roomData.eventBuffMillis > 0) {
            latestSequence = latestSequence.coerceAtLeast(event.sequence)
            pendingEvents.put(event.sequence, event)
            maxPendingEventsSize = maxPendingEventsSize.coerceAtLeast(pendingEvents.size())
            RoomLog.w(TAG,
                "Add pending events: event=${getSimpleName(event)}-${event.sequence}, size=${pendingEvents.size()}, fetching=${isFetchingSnapshot.get()}")
            scheduleCheckPendingEventsJob("PendingEventAdded")
        } else {
            // Immediate mode only fetches for a newer sequence; with latestSequence 12, a late
            // event 11 does nothing.
            if (event.sequence > latestSequence) {
                latestSequence = event.sequence
                fetchSnapshot(SEQUENCE_DISCONTINUE)
            }
        }
    }

    /**
     * Cancels any pending check and clears the handle so a later schedule call can launch a new
     * one.
     */
    private fun unscheduleCheckPendingEventsJob() {
        checkPendingEventsJob?.cancel()
        checkPendingEventsJob = null
    }

    private fun scheduleCheckPendingEventsJob(reason: String) {
        // Only one check runs at a time, so events buffered while a check is pending share its
        // timer and do not restart it.
        val canSchedule =
            !isFetchingSnapshot.get() && (checkPendingEventsJob == null || checkPendingEventsJob?.isCompleted == true)
        RoomLog.w(TAG, "Schedule check pending events: reason=$reason, canSchedule=$canSchedule")
        if (canSchedule) {
            checkPendingEventsJob = lifeCycleScope.launch {
                // The wait counts from when the check was launched, not from the newest buffered
                // event; any event still buffered afterwards triggers a snapshot fetch.
                delay(roomData.eventBuffMillis)
                if (pendingEvents.size() > 0) {
                    RoomLog.w(TAG,
                        "Timeout to check pending events: cur=$curSequence, latest=$latestSequence, size=${pendingEvents.size()}")
                    fetchSnapshot(SEQUENCE_DISCONTINUE)
                } else {
                    // Counts a wait that ended with nothing left in the buffer.
                    successfulPendingCounts++
                    RoomLog.w(TAG, "Timeout to check pending events and no pending events")
                }
            }
        }
    }

    /**
      * Takes the run of events that directly follows curSequence. For example, with curSequence 10
      * and keys 9, 11, 12 and 14: 9 is dropped, 11 and 12 are collected, expSeq becomes 13, and 14
      * stops the loop. One event is left, so the check job is scheduled and 11 and 12 are replayed.
      * An empty buffer returns at once without touching any counter.
      */
    internal fun tryHandlePendingEvents() {
        if (pendingEvents.size() <= 0) return
        val events = ArrayList<RoomEvent>()
        var expSeq = curSequence + 1
        while (pendingEvents.size() > 0) {
            // Index 0 is always the smallest pending sequence because the keys are sorted.
            val seq = pendingEvents.keyAt(0)
            val event = pendingEvents.valueAt(0)
            when {
                // Duplicates and already-applied sequences are removed without being replayed.
                seq < expSeq -> pendingEvents.remove(seq) //drop outdated event
                seq == expSeq -> {
                    events.add(event)
                    pendingEvents.remove(seq)
                    expSeq++
                }
                else -> {
                    // A gap means the next expected event has not arrived, so later events must keep
                    // waiting.
                    break
                }
            }
        }
        val rest = pendingEvents.size()
        if (rest > 0) {
            // The gap is still open, so a delayed check is kept scheduled to deal with the events left
            // behind.
            scheduleCheckPendingEventsJob("PendingEventsNotEmpty($rest)")
        } else {
            unscheduleCheckPendingEventsJob()
            // This counts a fully drained buffer even if every event was dropped as outdated and nothing
            // was replayed.
            ++successfulPendingCounts
        }
        if (events.isNotEmpty()) {
            // coerceAtLeast keeps the running maximum. Earlier values of 3 and then 5 leave 5.
            maxReplayEventsSize = maxReplayEventsSize.coerceAtLeast(events.size)
            successfulReplayCounts++
            replayRoomEvents(events)
        }
    }

    /**
      * The one fixed name returns a new role with that name without looking in the template. Any
      * other name, including null, is matched against the template roles and falls back to UNDEFINE
      * when nothing matches.
      */
    private fun findRoleByName(role: String?): RoomRole {
        if (TextUtils.equals(role, "2E57BC78A5854B26AD3C")) {
            return RoomRole("2E57BC78A5854B26AD3C")
        }
        return template.roles.firstOrNull { it.name == role } ?: RoomRole.UNDEFINE
    }

    /**
      * Defers the listener call through postLaunch instead of calling it inline. addMembers and
      * removeMembers use this, so callbacks come after the member maps have been changed.
      */
    internal fun notifyListenersDelay(action: NERoomListener.() -> Unit) {
        postLaunch {
            notifyListeners(action)
        }
    }

    private fun notifyListeners(action: NERoomListener.() -> Unit) {
        roomListenerRegistry.notifyListeners(action)
    }

    /**
      * An already-known uuid is merged into the existing object, which stays the instance stored in
      * the maps. An unknown uuid gets the property listener and is indexed by uuid and, when it has
      * one, by rtc uid.
      */
    internal fun addMembers(members: List<RoomMemberImpl>, needNotify: Boolean = true) {
        if (members.isEmpty()) return
        RoomLog.i("RoomContext", "add members: ${members.joinToString { it.desc() }}")
        val newOrUpdatedMembers = ArrayList<RoomMemberImpl>()
        // The local user is skipped only when already present, so the first add of the local member
        // still goes through.
        members.filterNot {
            //skip the local member if it is already known
            it.userUuid == localUserUuid && roomData.uid2members.containsKey(localUserUuid)
        }.forEach {
            roomData.uid2members[it.userUuid]?.run {
                updateMemberInfo(this, it)
                newOrUpdatedMembers.add(this)
            } ?: run {
                it.addPropertyChangeListener(memberPropertyChangeListener)
                roomData.uid2members[it.userUuid] = it
                it.rtcUid?.apply {
                    roomData.rtcId2members[this] = it
                }
                // pendingJoinedRtcIds holds rtc ids that joined before their member was known. The remove
                // call both consumes the id and sets the flag to whether it was waiting.
                it.isInRtcChannelOnClientSide = roomData.pendingJoinedRtcIds.remove(it.rtcUid.toString())
                newOrUpdatedMembers.add(it)
            }
        }
        // Recomputed after every roster change, because the whiteboard sharer may have just joined.
        roomData.updateWhiteboardSharingMember()
        if (needNotify) {
            // Members still in SIP or in-app inviting are added silently. If none remain, no join
            // callback is sent.
            newOrUpdatedMembers.filterNot { it.isInSIPInviting || it.isInAppInviting }
                .takeIf { it.isNotEmpty() }
                ?.apply {
                    notifyListenersDelay { onMemberJoinRoom(this@apply) }
                }
        }
    }

    /**
      * Screen sharing is cleared on each removed object before it is dropped from both maps. The
      * leave callback gets the full input list, including members that were not in the maps.
      */
    internal fun removeMembers(members: List<RoomMemberImpl>) {
        if (members.isEmpty()) return
        RoomLog.i("RoomContext", "remove members: ${members.joinToString { it.desc() }}")
        members.forEach {
            it.isSharingScreen = false
            roomData.uid2members.remove(it.userUuid)
            it.rtcUid?.apply {
                roomData.rtcId2members.remove(this)
            }
        }
        notifyListenersDelay { onMemberLeaveRoom(members) }
    }

    /**
      * Builds a member from the server model. Missing states or mute data default to false or null.
      * The whiteboard flag comes from current room state, and the client type is upper-cased with the
      * default locale before lookup.
      */
    private fun createMember(member: RoomMember): RoomMemberImpl {
        return RoomMemberImpl(
            userUuid = member.userUuid,
            rtcUid = member.rtcUid,
            name = member.userName,
            avatar = member.userIcon,
            role = findRoleByName(member.role),
            isAudioOn = member.streams.isAudioOn,
            isVideoOn = member.streams.isVideoOn,
            isInRtcChannelOnServerSide = member.properties.states?.isInRtcChannel ?: false,
            isInChatroom = member.properties.states?.isInChatroom ?: false,
            isSharingScreen = member.streams.isSubVideoOn,
            isSharingWhiteboard = isMemberWhiteboardSharing(member.userUuid),
            chatMute = covertMuteInfoToMemberMuteInfo(member.properties.mute?.chat),
            audioMute = covertMuteInfoToMemberMuteInfo(member.properties.mute?.audio),
            videoMute = covertMuteInfoToMemberMuteInfo(member.properties.mute?.video),
            isInWaitingRoomInitial = member.inWaitingRoom,
            properties = member.properties.extraProperties,
            clientType = NEClientType.fromValue(member.clientType.uppercase(Locale.getDefault())),
            ext = member.ext,
            isInSIPInviting = member.isInSIPInviting,
            isInAppInviting = member.isInAppInviting,
            inviteState = member.inviteState,
            isAudioConnected = member.properties.states?.audioConnected ?: true
        )
    }

    /**
      * Only the success path acts, and a null payload leaves seats unchanged.
      */
    private fun fetchSeatInfo() {
        RoomLog.i("RoomContext", "fetch seat info")
        seatController.getSeatInfo(object : NECallback2<NESeatInfo>() {
            override fun onSuccess(data: NESeatInfo?) {
                super.onSuccess(data)
                data?.apply {
                    seatController.handleSeatListItemChanged(this.seatItems)
                }
            }
        })
    }

    /**
      * A true call must be matched by a false call to remove the same listener instance.
      */
    internal fun handleNetworkStatusEvents(listen: Boolean) {
        if (listen) {
            NetworkUtils.registerNetworkStatusChangedListener(networkStateListener)
        } else {
            NetworkUtils.unregisterNetworkStatusChangedListener(networkStateListener)
        }
    }

    internal fun handleAuthEvents(listen: Boolean) {
        NERoomKit.instance.getService(NEAuthService::class.java).also {
            if (listen) it.addAuthListener(authEventListener)
            else it.removeAuthListener(authEventListener)
        }
    }

    internal fun handleImEvents(listen: Boolean) {
        if (listen) imRepository.addAuthListener(imEventListener)
        else imRepository.removeAuthListener(imEventListener)
    }

    /**
      * Only streams present in the event change. If audio is present and on but video is null, audio
      * is set on and video keeps its value. An unknown member yields a null editor and the event is
      * ignored.
      */
    private fun handleMemberStreamUpdateEvent(
        dispatcher: EventsDispatcher,
        event: MemberStreamUpdateEvent
    ) {
        val editor = dispatcher.getMemberStatesEditor(event.detail.member.userUuid, event.detail.member.rtcUid) ?: return
        val operator = event.detail.operator.userUuid
        event.detail.streams.run {
            if (audio != null) {
                // The operator record is set before the flag, so code that reacts to the flag change can
                // read who changed it.
                editor.audioStateOperatorRecord.set(isAudioOn, operator)
                editor.audioOn = isAudioOn
            }
            if (video != null) {
                editor.videoStateOperatorRecord.set(isVideoOn, operator)
                editor.videoOn = isVideoOn
            }
            if (subVideo != null) {
                editor.screenShareStateOperatorRecord.set(isSubVideoOn, operator)
                editor.sharingScreen = isSubVideoOn
            }
        }
    }

    /**
      * A delete turns one stream off and credits the operator. Any other streamType string changes
      * nothing.
      */
    private fun handleMemberStreamDeleteEvent(
        dispatcher: EventsDispatcher,
        event: MemberStreamDeleteEvent
    ) {
        val editor = dispatcher.getMemberStatesEditor(event.detail.member.userUuid, event.detail.member.rtcUid) ?: return
        val operator = event.detail.operator.userUuid
        when (event.detail.streamType) {
            "audio" -> {
                editor.audioStateOperatorRecord.set(false, operator)
                editor.audioOn = false
            }
            "video" -> {
                editor.videoStateOperatorRecord.set(false, operator)
                editor.videoOn = false
            }
            "subVideo" -> {
                editor.screenShareStateOperatorRecord.set(false, operator)
                editor.sharingScreen = false
            }
        }
    }

    /**
      * A reset wipes all operator history and turns all three streams off, with no operator recorded.
      */
    private fun handleMemberStreamResetEvent(
        dispatcher: EventsDispatcher,
        event: MemberStreamResetEvent
    ) {
        val editor = dispatcher.getMemberStatesEditor(event.detail.member.userUuid, event.detail.member.rtcUid) ?: return
        editor.audioStateOperatorRecord.clear()
        editor.audioOn = false
        editor.videoStateOperatorRecord.clear()
        editor.videoOn = false
        editor.screenShareStateOperatorRecord.clear()
        editor.sharingScreen = false
    }

    private fun handleRoomNameUpdateEvent(
        statesHolder: RoomStatesHolder,
        event: RoomNameUpdateEvent
    ) {
        statesHolder.updateRoomName(event.detail.roomName)
    }

    private fun handleRoomMaxMembersChangeEvent(
        statesHolder: RoomStatesHolder,
        event: RoomMaxMembersChangeEvent
    ) {
        statesHolder.updateRoomMaxMembers(event.detail.maxMembers)
    }

    private fun handleRoomExtUpdateEvent(
        statesHolder: RoomStatesHolder,
        event: RoomExtUpdateEvent
    ) {
        statesHolder.updateRoomExt(event.detail.ext)
    }

    /**
      * Only the non-null sections are applied. Extra properties are merged into the holder, so keys
      * missing from the event keep their old values.
      */
    private fun handleRoomPropertyUpdateEvent(
        statesHolder: RoomStatesHolder,
        event: RoomPropertyUpdateEvent
    ) {
        event.detail.properties.apply {
            extraProperties?.run {
                // The annotation flag is set with its operator before the properties recompute it.
                this["annotationState"]?.let {
                    statesHolder.updateAnnotationInfo(it.value == "1", event.operatorUuid)
                }
                statesHolder.propertyHolder.putAll(this)
            }
            wbSharingUuid?.apply {
                // The sharer is stored with the operator first, because the sharing member is recomputed
                // from that stored value.
                statesHolder.updateWhiteboardSharingInfo(this.value, event.operatorUuid)
                statesHolder.updateWhiteboardSharingMember()
            }
            live?.apply {
                statesHolder.liveState = this
            }
            mute?.apply {
                statesHolder.updateRoomBanState(this, true)
            }
            record?.apply {
                statesHolder.updateRecordId(this.recordId, event.operatorUuid)
            }
            waitingRoom?.apply {
                statesHolder.waitingRoomState = this
            }
        }
    }

    /**
      * The listed keys first reset their typed state. Every key, listed or not, is then removed from
      * the generic property map.
      */
    private fun handleRoomPropertyDeleteEvent(
        statesHolder: RoomStatesHolder,
        event: RoomPropertyDeleteEvent
    ) {
        when (event.detail.key) {
            "wbSharingUuid" -> {
                statesHolder.updateWhiteboardSharingInfo(null, event.operatorUuid)
                statesHolder.updateWhiteboardSharingMember()
            }
            "waitingRoom" -> {
                // copy keeps the other waiting-room settings and only turns enable off.
                statesHolder.waitingRoomState = statesHolder.waitingRoomState.copy(enable = false)
            }
            "live" -> {
                statesHolder.liveState = null
            }
            "annotationState" -> statesHolder.updateAnnotationInfo(false, event.operatorUuid)
            "record" -> {
                statesHolder.updateRecordId(null, event.operatorUuid)
            }
        }
        statesHolder.propertyHolder.remove(event.detail.key)
    }

    private fun handleMemberPropertyUpdateEvent(
        dispatcher: EventsDispatcher,
        event: MemberPropertyUpdateEvent
    ) {
        // If the dispatcher has no editor for this member, the event is dropped without error.
        val memberStatesEditor = dispatcher.getMemberStatesEditor(
            event.detail.operated.userUuid,
            event.detail.operated.rtcUid
        ) ?: return
        // 更新扩展字段
        event.detail.properties.extraProperties?.let {
            // Incoming keys overwrite existing ones and absent keys are kept, because removals arrive
            // separately as delete events.
            memberStatesEditor.propertyHolder.putAll(it)
        }
        // The audio connection is a member state; only an event that carries it changes it.
        event.detail.properties.states?.audioConnected?.let {
            memberStatesEditor.audioConnected = it
        }
        // 更新禁言/解禁
        val notifyExt = event.detail.properties.mute?.notifyExt
        event.detail.properties.mute?.chat?.let {
            // Only entries flagged modified are applied; a null or false flag leaves the current mute
            // state untouched even when the entry is present.
            if (it.modified == true) {
                it.notifyExt = notifyExt
                memberStatesEditor.chatMute = covertMuteInfoToMemberMuteInfo(it)
            }
        }
        event.detail.properties.mute?.audio?.let {
            if (it.modified == true) {
                it.notifyExt = notifyExt
                memberStatesEditor.audioMute = covertMuteInfoToMemberMuteInfo(it)
            }
        }
        event.detail.properties.mute?.video?.let {
            if (it.modified == true) {
                it.notifyExt = notifyExt
                memberStatesEditor.videoMute = covertMuteInfoToMemberMuteInfo(it)
            }
        }
    }

    private fun handleMemberPropertyDeleteEvent(
        dispatcher: EventsDispatcher,
        event: MemberPropertyDeleteEvent
    ) {
        val memberStatesEditor = dispatcher.getMemberStatesEditor(
            event.detail.operated.userUuid,
            event.detail.operated.rtcUid
        ) ?: return
        memberStatesEditor.propertyHolder.remove(event.detail.key)
    }

    private fun handleSelfLeaveEvent(selfLeaveInfo: MemberLeaveInfo, operateBy: String) {
        // Leave events for other members are not handled here.
        if (selfLeaveInfo.userUuid != localUserUuid) {
            return
        }
        RoomLog.w("RoomContext", "self leave reason: ${selfLeaveInfo.reason}, isSelfObserver = ${isSelfObserver()}")
        if (isChangingObserver) {
            return
        }
        // 如果操作设备不是自己当前设备，忽略
        if (selfLeaveInfo.reason?.deviceId != null && selfLeaveInfo.reason.deviceId != DeviceId.value) {
            return
        }
        if (selfLeaveInfo.reason?.type == "MOVE_TO_WAITING_ROOM") {
            handleSelfPuttedInWaitingRoom()
        } else {
            // Order matters: SELF_KICK wins even if someone else operated; otherwise a different
            // operator means KICK_OUT, and only a leave operated by the local user gives LEAVE_BY_SELF.
            shutdown(
                when {
                    // 被自己踢出会议
                    (selfLeaveInfo.reason?.type == "SELF_KICK") -> NERoomEndReason.KICK_BY_SELF
                    operateBy != localUserUuid -> {
                        // 被别人踢出会议
                        NERoomEndReason.KICK_OUT
                    }
                    else -> {
                        // 自己离开会议
                        NERoomEndReason.LEAVE_BY_SELF
                    }
                }
            )
        }
    }

    private fun handleSelfPuttedInWaitingRoom() {
        RoomLog.i("RoomContext", "Handle self putted in waiting room")
        // On this path the context is kept rather than shut down.
        localMember.updateMyWaitingRoomState(1, 1)

        // 清理除自己以外的成员
        roomData.pendingJoinedRtcIds.clear()
        // The local member stays in both maps, keyed by user uuid in one and by its rtcUid in the
        // other, so the context still knows itself while waiting.
        roomData.uid2members.removeWhen { uid, _ -> uid != localUserUuid }
        roomData.rtcId2members.removeWhen { rtcUid, _ -> rtcUid != localMember.rtcUid }

        // 离开聊天室和RTC房间
        chatController.leaveChatroom()
        rtcController.leaveLocalRtcChannel()
    }

    private fun handleCloseEvent(event: RoomClosedEvent) {
        // Any unrecognised or missing reason string maps to UNKNOWN rather than failing.
        val reason = when (event.detail.reason) {
            "CLOSE_BY_MEMBER" -> NERoomEndReason.CLOSE_BY_MEMBER
            "CLOSE_BY_BACKEND" -> NERoomEndReason.CLOSE_BY_BACKEND
            "END_OF_LIFE" -> NERoomEndReason.END_OF_LIFE
            "ALL_MEMBERS_OUT" -> NERoomEndReason.ALL_MEMBERS_OUT
            else -> NERoomEndReason.UNKNOWN
        }
        shutdown(reason)
    }

    /**
      * 处理房间剩余时间更新的广播。如果有时间戳，通过时间戳计算得出实际剩余时间；如果没有时间戳，直接使用下发的剩余时间。
      */
    private fun handleRoomRemainingSecondsRenewEvent(
        dispatcher: EventsDispatcher,
        event: RoomRemainingSecondsRenewEvent
    ) {
        if (dispatcher.ts != null && event.timestamp != null) {
            // Both timestamps are milliseconds and the division truncates: dispatcher.ts 10000 and
            // event.timestamp 3500 give 6, so a broadcast of 300 seconds is stored as 294.
            val interval = (dispatcher.ts!! - event.timestamp) / 1000
            roomData.remainingSeconds = event.renewData.remainingSeconds?.let {
                it - interval
            } ?: -1
        } else {
            roomData.remainingSeconds = event.renewData.remainingSeconds ?: -1
        }
    }

    /**
      * 成员是否正在共享白板
      */
    internal fun isMemberWhiteboardSharing(userUuid: String) =
        roomData.whiteboardSharingUuid == userUuid

    /**
      * A plain string equality of localUserRole with a fixed constant; a null role gives false.
      */
    internal fun isSelfObserver() = TextUtils.equals(getLocalUserRole(), "2E57BC78A5854B26AD3C")

    override fun addRtcStatsListener(listener: NERoomRtcStatsListener) {
        RoomLog.api("RoomContext", "addRtcStatsListener,listener:$listener")
        // The helper is created on the first add and reused afterwards; a remove before any add does
        // nothing.
        if (rtcStatsHelper==null){
            rtcStatsHelper = RtcStatsHelper(roomData)
        }
        rtcStatsHelper?.addRtcStatsListener(listener)
    }

    override fun removeRtcStatsListener(listener: NERoomRtcStatsListener) {
        RoomLog.api("RoomContext", "removeRtcStatsListener,listener:$listener")
        rtcStatsHelper?.removeRtcStatsListener(listener)
    }

    override fun banRoomChat(notifyExt: String?, callback: NECallback<in Unit>?) {
        RoomLog.api("RoomContext", "banRoomChat notifyExt = $notifyExt,callback = $callback")
        launch(callback) {
            // After the room uuid, the boolean's position selects the mute kind: chat uses the first
            // slot, video the second, audio the third.
            roomRepository.muteRoom(roomUuid, true, null, null, notifyExt)
        }
    }

    override fun unbanRoomChat(notifyExt: String?, callback: NECallback<in Unit>?) {
        RoomLog.api("RoomContext", "unbanRoomChat notifyExt = $notifyExt,callback = $callback")
        launch(callback) {
            roomRepository.cancelMuteRoom(roomUuid, true, null, null, notifyExt)
        }
    }

    override fun banRoomAudio(notifyExt: String?, callback: NECallback<in Unit>?) {
        RoomLog.api("RoomContext", "banRoomAudio ,notifyExt = $notifyExt,callback = $callback")
        launch(callback) {
            roomRepository.muteRoom(roomUuid, null, null, true, notifyExt)
        }
    }

    override fun banRoomVideo(notifyExt: String?, callback: NECallback<in Unit>?) {
        RoomLog.api("RoomContext", "banRoomVideo ,notifyExt = $notifyExt,callback = $callback")
        launch(callback) {
            roomRepository.muteRoom(roomUuid, null, true, null, notifyExt)
        }
    }

    override fun unbanRoomAudio(notifyExt: String?, callback: NECallback<in Unit>?) {
        RoomLog.api("RoomContext", "unbanRoomAudio ,notifyExt = $notifyExt,callback = $callback")
        launch(callback) {
            // Uses the same flag slot as banRoomAudio, but on cancelMuteRoom.
            roomRepository.cancelMuteRoom(roomUuid, null, null, true, notifyExt)
        }
    }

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
            result.data?.blacklist?.forEach {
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

    init {
        // Kotlin runs initializers in textual order, and this block comes last, so startup runs
        // once every property above is set.
        startup(firstSnapshotResult)
    }
}
