/*
 * Turns the room's event stream into waiting-room listener calls and keeps a cached count of
 * waiting members. Each host action is a single repository request sent through request(). The
 * constructor starts two collectors in the given scope: one routes each RoomEvent to handleEvent,
 * and the other forwards later changes of the local member's own waiting-room state. A property
 * listener on roomData re-announces the info when the enable state changes, while
 * updateMemberCount does so only when the count really changes. Leave and admit events that name
 * the local member, and kick-all while it waits, act on the local member instead of reaching the
 * listeners; destroy detaches the property listener and clears the listeners.
 */
package com.netease.yunxin.kit.roomkit.impl.waitingroom

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomController
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomInfo
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomListener
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomManager
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomMember
import com.netease.yunxin.kit.roomkit.impl.ApiEventCallback
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.WaitingRoomEndCallback
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinWaitingRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveWaitingRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomWaitingRoomStateChange
import com.netease.yunxin.kit.roomkit.impl.model.WaitingRoomAllMembersKickedEvent
import com.netease.yunxin.kit.roomkit.impl.model.WaitingRoomHostInfoChangedEvent
import com.netease.yunxin.kit.roomkit.impl.model.WaitingRoomMemberAdmittedEvent
import com.netease.yunxin.kit.roomkit.impl.model.WaitingRoomMemberNameChangedEvent
import com.netease.yunxin.kit.roomkit.impl.repository.WaitingRoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeListener
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/** The local member's place in the waiting room: status 1 waiting, 2 admitted, 3 in the room. */
data class MyWaitingRoomState(val status: Int, val reason: Int)

/**
 * The room's waiting room. Hosts hear members join, leave, get admitted and renamed (events
 * 401-405); a waiting member hears its own admission (403), expulsion (402/405, which ends its
 * room) and the managers (406). The local member's status lives in LocalRoomMemberImpl; its changes
 * reach the listeners from here.
 */
internal class WaitingRoomControllerImpl(
  private val roomData: RoomData,
  override val isSupported: Boolean,
  private val scope: CoroutineScope,
  private val waitingRoomRepository: WaitingRoomRepository,
  private val roomEvents: Flow<RoomEvent>,
  private val reporter: InRoomReporter,
  private val endCallback: WaitingRoomEndCallback,
) : CoroutineRunner(), NEWaitingRoomController, IDestroyable {

  /**
   * Cleared in destroy, after which no callbacks go out even if events still arrive.
   */
  private val listeners = ListenerRegistry<NEWaitingRoomListener>()

  private val roomUuid = roomData.roomUuid

  private val localUuid = roomData.localMember.uuid

  /**
   * Starts at 0 and changes only through updateMemberCount, so a repeated total from the server
   * fires no extra info update.
   */
  private var memberCount = 0

  /**
   * Built fresh on each read from the cached count and roomData's current enable flag, so
   * notifyInfoUpdated always sends both as they stand at that moment.
   */
  override val waitingRoomInfo: NEWaitingRoomInfo
    get() = NEWaitingRoomInfo(memberCount, roomData.waitingRoomState.enable, null)

  /**
   * Other roomData property changes are ignored. The listener is kept in a field so destroy can
   * remove this same instance.
   */
  private val roomStateListener = PropertyChangeListener { event ->
    if (event is RoomWaitingRoomStateChange) notifyInfoUpdated()
  }

  init {
    // UNDISPATCHED runs the coroutine at once, up to its first suspension, so collection has begun
    // before the constructor goes on.
    scope.launch(start = CoroutineStart.UNDISPATCHED) { roomEvents.collect { handleEvent(it) } }
    scope.launch(start = CoroutineStart.UNDISPATCHED) {
      // drop(1) skips the first value the flow emits, so listeners hear only changes made after
      // the controller was built.
      roomData.localMember.myWaitingRoomState.drop(1).collect {
        listeners.notifyListeners { onMyWaitingRoomStatusChanged(it.status, it.reason) }
      }
    }
    roomData.addPropertyChangeListener(roomStateListener)
    // Without support no fetch is made, and the count stays 0 until an event brings a total.
    if (isSupported) getMyWaitingRoomState()
  }

  override fun addListener(listener: NEWaitingRoomListener) {
    RoomLog.api(TAG, "addListener: $listener")
    listeners.addListener(listener)
  }

  override fun admitMember(userUuid: String, autoAdmit: Boolean, callback: NECallback<Unit>) =
    request("admitMember $userUuid $autoAdmit", callback) {
      waitingRoomRepository.admit(roomUuid, userUuid, autoAdmit)
    }

  /**
   * A null user is the all-members form of the same repository call that admitMember uses;
   * expelAllMembers does the same with expel.
   */
  override fun admitAllMembers(callback: NECallback<Unit>) =
    request("admitAllMembers", callback) { waitingRoomRepository.admit(roomUuid, null) }

  override fun putInWaitingRoom(userUuid: String, callback: NECallback<Unit>) =
    request("putInWaitingRoom $userUuid", callback) { waitingRoomRepository.putIn(roomUuid, userUuid) }

  override fun expelMember(userUuid: String, disallowRejoin: Boolean, callback: NECallback<Unit>) =
    request("expelMember $userUuid $disallowRejoin", callback) {
      waitingRoomRepository.expel(roomUuid, userUuid, disallowRejoin)
    }

  override fun expelAllMembers(disallowRejoin: Boolean, callback: NECallback<Unit>) =
    request("expelAllMembers $disallowRejoin", callback) {
      waitingRoomRepository.expel(roomUuid, null, disallowRejoin)
    }

  override fun enableWaitingRoomOnEntry(callback: NECallback<Unit>) =
    request("enableWaitingRoomOnEntry", callback) { waitingRoomRepository.changeState(roomUuid, true) }

  override fun disableWaitingRoomOnEntry(admitAll: Boolean, callback: NECallback<Unit>) =
    request("disableWaitingRoomOnEntry $admitAll", callback) {
      // admitAll is passed only when disabling; enabling sends just the flag.
      waitingRoomRepository.changeState(roomUuid, false, admitAll)
    }

  override fun changeMemberName(userUuid: String, name: String, callback: NECallback<Unit>) =
    request("changeMemberName $userUuid $name", callback) {
      waitingRoomRepository.changeMemberName(roomUuid, userUuid, name)
    }

  override fun getMemberList(
    joinTime: Long,
    size: Int,
    asc: Boolean,
    callback: NECallback<List<NEWaitingRoomMember>>
  ) = request("getMemberList $joinTime $size $asc", callback) {
    waitingRoomRepository.getMemberList(roomUuid, joinTime, size, asc)
  }

  override fun getWaitingRoomManagerList(callback: NECallback<List<NEWaitingRoomManager>>) =
    request("getWaitingRoomManagerList", callback) { waitingRoomRepository.getManagerList(roomUuid) }

  /** Logs and reports the call (its name is the first word of what), then runs it. */
  private fun <T> request(what: String, callback: NECallback<T>, block: suspend () -> NEResult<T>) {
    RoomLog.api(TAG, what)
    // The leading word becomes the event name, so "expelMember u1 true" is reported as
    // ApiEvent("expelMember"), while the full string with its arguments goes only to the log.
    launch(ApiEventCallback(reporter, ApiEvent(what.substringBefore(' ')), callback)) { block() }
  }

  /**
   * Fetches the local member's place and the waiting count: an admission missed while offline
   * shows up here as status 2.
   */
  fun getMyWaitingRoomState() {
    launch {
      val result = waitingRoomRepository.getMyState(roomUuid)
      // A result without data leaves both the state and the count untouched.
      val state = result.data ?: return@launch
      // Only the admitted status is copied to the local member; any other status is not applied,
      // but the count from the same reply still is.
      if (state.status == STATUS_ADMITTED) {
        roomData.localMember.updateMyWaitingRoomState(STATUS_ADMITTED, REASON_ADMITTED)
      }
      updateMemberCount(state.memberCount)
    }
  }

  private fun handleEvent(event: RoomEvent) {
    when (event) {
      is MemberJoinWaitingRoomEvent -> event.detail.run {
        // Every joining member is given status 1, and a null name becomes the empty string.
        val joined = NEWaitingRoomMember(member.uuid, member.name.orEmpty(), member.avatar, member.joinTime, 1)
        listeners.notifyListeners { onMemberJoin(joined, reasonOf(reason)) }
        updateMemberCount(total)
      }
      is MemberLeaveWaitingRoomEvent -> event.detail.run {
        // A leave that names the local member ends its room with KICK_OUT and skips both the
        // listener call and the count update.
        if (member.uuid == localUuid) {
          endCallback.onEnd(NERoomEndReason.KICK_OUT)
          return
        }
        listeners.notifyListeners { onMemberLeave(member.uuid, reasonOf(reason)) }
        updateMemberCount(total)
      }
      is WaitingRoomMemberAdmittedEvent -> event.detail.run {
        // Local admission only updates the local state; listeners hear it through the state
        // collector started in init.
        if (member.uuid == localUuid) {
          roomData.localMember.updateMyWaitingRoomState(STATUS_ADMITTED, REASON_ADMITTED)
          return
        }
        listeners.notifyListeners { onMemberAdmitted(member.uuid) }
        updateMemberCount(total)
      }
      is WaitingRoomMemberNameChangedEvent -> event.detail.run {
        // Null when the event carries no operator; otherwise the result of roomData.getMember for
        // that id.
        val operator = operatorMember?.let { roomData.getMember(it.userUuid) }
        listeners.notifyListeners { onMemberNameChanged(userUuid, userName, operator) }
      }
      is WaitingRoomAllMembersKickedEvent -> {
        // A member that is still waiting treats kick-all as its own expulsion. Everyone else hears
        // onAllMembersKicked, and the count drops to 0.
        if (roomData.localMember.isInWaitingRoom) {
          endCallback.onEnd(NERoomEndReason.KICK_OUT)
          return
        }
        listeners.notifyListeners { onAllMembersKicked() }
        updateMemberCount(0)
      }
      is WaitingRoomHostInfoChangedEvent ->
        listeners.notifyListeners { onManagersUpdated(event.detail.managers) }
    }
  }

  private fun updateMemberCount(count: Int) {
    // For example, a join event with total 3 when the count is already 3 sends no info update.
    if (count == memberCount) return
    memberCount = count
    notifyInfoUpdated()
  }

  private fun notifyInfoUpdated() {
    // Read once, so every listener receives the same info object.
    val info = waitingRoomInfo
    listeners.notifyListeners { onWaitingRoomInfoUpdated(info) }
  }

  override fun destroy() {
    roomData.removePropertyChangeListener(roomStateListener)
    listeners.clear()
  }

  companion object {
    private const val TAG = "WaitingRoomController"
    private const val STATUS_ADMITTED = 2

    /** Reasons as the listener hears them; see NEWaitingRoomListener. */
    private const val REASON_ADMITTED = 2

    /**
     * Maps server reason strings to listener codes: "EXPELLED" gives 3, and null or any unknown
     * string gives 0.
     */
    private fun reasonOf(reason: String?) = when (reason) {
      "MOVE_TO_WAITING_ROOM" -> 1
      "ADMITTED" -> REASON_ADMITTED
      "EXPELLED" -> 3
      else -> 0
    }
  }
}
