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
import android.util.SparseArray
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.NetworkUtils
import com.netease.yunxin.kit.roomkit.api.NEClientType
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.live.LiveControllerImpl
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.NERoomTemplate
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.repository.InviteRepository
import com.netease.yunxin.kit.roomkit.impl.repository.LiveRepository
import com.netease.yunxin.kit.roomkit.impl.repository.NimRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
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
import com.netease.yunxin.kit.roomkit.impl.waitingroom.WaitingRoomControllerImpl
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

/**
 * Receives results that the join flow has already fetched, so nothing here calls the server for
 * them again; the init block then starts the room from the optional first snapshot.
 */
internal class RoomContextImpl(
    private val agentUser: String?,
    private val authorizationProvider: AuthorizationProvider,
    private val params: NEJoinRoomParams,
    private val options: NEJoinRoomOptions,
    private val serverConfig: NEServerConfig?,
    private var templateResult: RoomTemplateResult,
    firstSnapshotResult: RoomSnapshotResult?, //首次进房时返回快照，可以为空
    private var joinResult: JoinRoomResult, //进房返回成员和房间信息
    private val onCloseCallback: (NERoomContext) -> Unit, //房间销毁回调
) : CoroutineRunner(), NERoomContext {

    companion object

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
    private val isRoomConnectedDelegate =
        ObservableState(true) { _, _ -> notifyRoomConnectState() }

    /**
     * Writes go through an ObservableState built with notifyRoomConnectState as its callback; it
     * starts as true.
     */
    private var isRoomConnected: Boolean by isRoomConnectedDelegate

    //IM 连接状态
    private val isIMConnectedDelegate =
        ObservableState(true) { _, _ -> updateRoomConnectState() }

    /**
     * Both the IM flag and the RTC flag below call updateRoomConnectState, which is how the
     * combined room flag is recomputed when either link changes.
     */
    private var isIMConnected: Boolean by isIMConnectedDelegate

    //RTC 连接状态
    private val isRtcConnectedDelegate =
        ObservableState(true) { _, _ -> updateRoomConnectState() }

    /**
     * Written only by the connection lambda passed to RtcControllerImpl further down.
     */
    private var isRtcConnected: Boolean by isRtcConnectedDelegate

    //是否是托管模式
    private val isAgentMode = agentUser != null

    //生命周期
    private val lifeCycleScopeDelegate = lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others, and work runs on
     * the main thread; chat, seat and waiting-room controllers share this scope.
     */
    private val lifeCycleScope: CoroutineScope by lifeCycleScopeDelegate

    //房间基础操作仓库
    private val roomRepositoryDelegate = lazy {
        ofRepo<RoomRepository>()
    }

    /**
     * Shared by the chat, whiteboard and RTC controllers.
     */
    val roomRepository: RoomRepository by roomRepositoryDelegate

    //房间事件
    private val roomEventsFlowDelegate = lazy {
        // The repository's event flow is global, so it is narrowed to this room's uuid. The lazy
        // wrapper means roomUuid, which is declared further down, is read only on first collection
        // and not during construction.
        RepositoryCenter.ofRepo(RoomEventsRepository::class.java)
            .getRoomEvents()
            .filter { it.roomUuid == roomUuid }
    }

    private val roomEventsFlow: Flow<RoomEvent> by roomEventsFlowDelegate

    //IM仓库
    private val imRepositoryDelegate = lazy { IMRepository() }

    private val imRepository: IMRepository by imRepositoryDelegate

    /**
     * templateResult is a var, so the roles used are whatever it holds when the template is first
     * read.
     */
    private val templateDelegate = lazy { NERoomTemplate(templateResult.roles) }

    val template: NERoomTemplate by templateDelegate

    //当前是否在获取快照
    internal val isFetchingSnapshot = AtomicBoolean(false)

    //拉取快照次数统计
    private val fetchSnapshotCounts = HashMap<String, Int>()

    //房间通知
    private val roomInfoPropertyChangeListenerDelegate =
        lazy { RoomInfoPropertyListener(this@RoomContextImpl) }
    /**
     * Attached to roomData in its initializer below, which forces this lazy value during
     * construction.
     */
    val roomInfoPropertyChangeListener: PropertyChangeListener by roomInfoPropertyChangeListenerDelegate

    private val memberPropertyChangeListenerDelegate =
        lazy { MemberPropertyListener(this@RoomContextImpl) }
    val memberPropertyChangeListener: PropertyChangeListener by
    memberPropertyChangeListenerDelegate

    //注册认证事件的回调
    private val authEventListenerDelegate = lazy { AuthEventListener(this@RoomContextImpl) }
    val authEventListener: AuthEventListener by authEventListenerDelegate

    //监听IM登录的状态回调
    private val imEventListenerDelegate = lazy { ImEventListener(this@RoomContextImpl) }
    val imEventListener: ImEventListener by imEventListenerDelegate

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

    private val eventsDispatcherFactoryDelegate = lazy {
        // Receives roomData and two callbacks that hold this context, so the dispatchers it builds
        // can act on the room.
        EventsDispatcherFactory(
            roomData, DispatcherFactoryCallbackA(this@RoomContextImpl),
            DispatcherFactoryCallbackB(this@RoomContextImpl)
        )
    }
    private val eventsDispatcherFactory by eventsDispatcherFactoryDelegate

    /**
     * Name, ext and maxMembers start as copies of roomData's values taken at construction.
     */
    override var roomName: String? = roomData.roomName

    var roomExt: String? = roomData.roomExt

    var maxMembers: Int = roomData.roomMaxMembers

    /**
     * Fixed at the join value, -1 when the server sent none; nothing in this class counts it down.
     */
    override val remainingSeconds: Long = roomData.remainingSeconds
    override val roomUuid: String = roomData.roomUuid

    /**
     * Becomes 0 when the room has no rtc properties or no start time.
     */
    private var rtcStartTime: Long = joinResult.room.properties.rtc?.startTime ?: 0L

    /**
     * Only controllers that have actually been accessed are in this list, because each one adds
     * itself from inside its lazy initializer.
     */
    private val destroyables = ArrayList<IDestroyable>()

    /**
     * Both sequence fields start at -1; curSequence is internal, so other classes in the module
     * can read and move it.
     */
    internal var curSequence = -1
    private var latestSequence = -1

    /**
     * A single registry is shared by the chat, whiteboard, annotation and RTC controllers, so they
     * notify the same set of listeners.
     */
    private val roomListenerRegistry = ListenerRegistry<NERoomListener>()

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

    private val sipControllerDelegate = lazy {
        // SIP invites are off when the room config or its supported features are absent.
        NERoomSIPControllerImpl(
            roomData,
            ofRepo<InviteRepository>(),
            joinResult.room.config?.supportedFeatures?.sipInvite ?: false,
            roomApiReporter,
        ).also(destroyables::add)
    }
    override val sipController: NERoomSIPControllerImpl by sipControllerDelegate

    private val appInviteControllerDelegate = lazy {
        NERoomAppInviteControllerImpl(
            roomData,
            ofRepo<InviteRepository>(),
            joinResult.room.config?.supportedFeatures?.appInvite ?: false,
            roomApiReporter,
        ).also(destroyables::add)
    }
    override val appInviteController by appInviteControllerDelegate

    private val chatControllerDelegate = lazy {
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
    override val chatController by chatControllerDelegate

    private val whiteboardControllerDelegate = lazy {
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
    override val whiteboardController by whiteboardControllerDelegate

    private val annotationControllerDelegate = lazy {
        NERoomAnnotationControllerImpl(
            authorizationProvider.appKey,
            serverConfig?.whiteboardServerConfig,
            roomData,
            roomListenerRegistry,
            roomApiReporter
        ).also(destroyables::add)
    }

    override val annotationController by annotationControllerDelegate

    private val rtcControllerDelegate = lazy {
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
    override val rtcController by rtcControllerDelegate

    private val liveControllerDelegate = lazy {
        LiveControllerImpl(
            roomData,
            ofRepo<LiveRepository>()
        ).also(destroyables::add)
    }
    override val liveController by liveControllerDelegate

    private val seatControllerDelegate = lazy {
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
    override val seatController by seatControllerDelegate

    private val waitingRoomControllerDelegate = lazy {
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
    override val waitingRoomController by waitingRoomControllerDelegate

    init {
        // Kotlin runs initializers in textual order, so startup runs once everything above is set,
        // but before pendingEvents, networkEventIndex and networkStateListener are assigned.
        startup(firstSnapshotResult)
    }

    /**
     * Events are held here keyed by an int.
     */
    private val pendingEvents = SparseArray<RoomEvent>()

    // 首次连接回调不触发同步，之后的网络恢复才重新拉取房间状态
    private var networkEventIndex = 1

    private val networkStateListener = object : NetworkUtils.NetworkStateListener {
        override fun onConnected(networkType: NetworkUtils.NetworkType?) {
            RoomLog.i("RoomContext", "on network available")
            // Only the very first connect callback is skipped. Trace: index 1 gives 1 > 1, which
            // is false, and the index becomes 2; disconnect makes it 3; reconnect gives 3 > 1, so
            // the room refetches. Every later connect refetches too, even without a disconnect in
            // between.
            if (networkEventIndex++ > 1) {
                // Throttled by reason key, so a burst of reconnects does not flood the server.
                fetchSnapshotThrottled("network_error", -1)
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

}
