/*
 * Exposes the room's seat operations and relays seat events to listeners. Each call is logged,
 * reported under its first word, and run as a main-thread coroutine whose NEResult goes to the
 * caller's callback. Actions by the current user and actions a host takes on a named user use
 * different repository calls. Results confirm only the request; seat changes reach listeners
 * through the room's event flow, which init collects in the given scope. That flow turns item,
 * manager and action events into listener calls. destroy only empties the listener list, so events
 * collected afterwards reach nobody.
 */
package com.netease.yunxin.kit.roomkit.impl.seat

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.service.NESeatController
import com.netease.yunxin.kit.roomkit.api.service.NESeatEventListener
import com.netease.yunxin.kit.roomkit.api.service.NESeatInfo
import com.netease.yunxin.kit.roomkit.api.service.NESeatInvitationItem
import com.netease.yunxin.kit.roomkit.api.service.NESeatItem
import com.netease.yunxin.kit.roomkit.api.service.NESeatRequestItem
import com.netease.yunxin.kit.roomkit.impl.ApiEventCallback
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomEventDeserializer
import com.netease.yunxin.kit.roomkit.impl.model.SeatActionEvent
import com.netease.yunxin.kit.roomkit.impl.model.SeatItemChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.SeatManagerChangeEvent
import com.netease.yunxin.kit.roomkit.impl.repository.SeatRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The room's seats. Every call goes to the server, which answers with seat events (110-122) to
 * every member; they reach the listeners from the room's event flow, which is followed from
 * construction on.
 */
internal class SeatControllerImpl(
  private val roomUuid: String,
  private val roomData: RoomData,
  private val scope: CoroutineScope,
  private val seatRepository: SeatRepository,
  private val roomEvents: Flow<RoomEvent>,
  private val reporter: InRoomReporter,
) : CoroutineRunner(), NESeatController, IDestroyable {
  /**
   * Read anew on each access, so it reflects roomData's seat state at that moment rather than at
   * construction.
   */
  override val isSupported: Boolean
    get() = roomData.seatState != null

  /**
   * Filled by addSeatListener and emptied by destroy; all seat events, including
   * handleSeatListItemChanged, are delivered through it.
   */
  private val listeners = ListenerRegistry<NESeatEventListener>()

  init {
    // UNDISPATCHED runs the coroutine in the constructing thread up to its first suspension, so
    // collection of roomEvents has started before the constructor returns instead of waiting for a
    // dispatch in which events could slip past.
    scope.launch(start = CoroutineStart.UNDISPATCHED) { roomEvents.collect { handleSeatEvent(it) } }
  }

  override fun addSeatListener(listener: NESeatEventListener) {
    RoomLog.api(TAG, "addSeatListener: $listener")
    listeners.addListener(listener)
  }

  /**
   * The query methods only hand the server's answer to the callback; they do not notify listeners.
   */
  override fun getSeatInfo(callback: NECallback<NESeatInfo>) =
    request("getSeatInfo", callback) { seatRepository.getSeatInfo(roomUuid) }

  override fun getSeatRequestList(callback: NECallback<List<NESeatRequestItem>>) =
    request("getSeatRequestList", callback) { seatRepository.getSeatRequestList(roomUuid) }

  override fun getSeatInvitationList(callback: NECallback<List<NESeatInvitationItem>>) =
    request("getSeatInvitationList", callback) { seatRepository.getSeatInvitationList(roomUuid) }

  /**
   * Without arguments the seat index and exclusivity are left to the repository's defaults; the
   * overload below asks for a given seat.
   */
  override fun submitSeatRequest(callback: NECallback<Unit>) =
    request("submitSeatRequest", callback) {
      // User actions carry no target user, since they act on the caller; host actions below pass
      // the user they act on.
      seatRepository.executeUserAction(roomUuid, RoomEventDeserializer.TYPE_SEAT_SUBMIT_REQUEST)
    }

  override fun submitSeatRequest(seatIndex: Int, exclusive: Boolean, callback: NECallback<Unit>) =
    request("submitSeatRequest $seatIndex $exclusive", callback) {
      seatRepository.executeUserAction(roomUuid, RoomEventDeserializer.TYPE_SEAT_SUBMIT_REQUEST, seatIndex, exclusive)
    }

  override fun cancelSeatRequest(callback: NECallback<Unit>) =
    request("cancelSeatRequest", callback) {
      seatRepository.executeUserAction(roomUuid, RoomEventDeserializer.TYPE_SEAT_CANCEL_REQUEST)
    }

  override fun approveSeatRequest(user: String, callback: NECallback<Unit>) =
    request("approveSeatRequest $user", callback) {
      seatRepository.executeHostAction(roomUuid, RoomEventDeserializer.TYPE_SEAT_APPROVE_REQUEST, user)
    }

  override fun rejectSeatRequest(user: String, callback: NECallback<Unit>) =
    request("rejectSeatRequest $user", callback) {
      seatRepository.executeHostAction(roomUuid, RoomEventDeserializer.TYPE_SEAT_REJECT_REQUEST, user)
    }

  override fun sendSeatInvitation(seatIndex: Int, user: String, callback: NECallback<Unit>) =
    request("sendSeatInvitation $seatIndex $user", callback) {
      // The repository takes the user before the seat index, the reverse of this method's
      // parameters.
      seatRepository.executeHostAction(roomUuid, RoomEventDeserializer.TYPE_SEAT_SEND_INVITATION, user, seatIndex)
    }

  override fun cancelSeatInvitation(user: String, callback: NECallback<Unit>) =
    request("cancelSeatInvitation $user", callback) {
      seatRepository.executeHostAction(roomUuid, RoomEventDeserializer.TYPE_SEAT_CANCEL_INVITATION, user)
    }

  override fun acceptSeatInvitation(callback: NECallback<Unit>) =
    request("acceptSeatInvitation", callback) {
      seatRepository.executeUserAction(roomUuid, RoomEventDeserializer.TYPE_SEAT_ACCEPT_INVITATION)
    }

  override fun rejectSeatInvitation(callback: NECallback<Unit>) =
    request("rejectSeatInvitation", callback) {
      seatRepository.executeUserAction(roomUuid, RoomEventDeserializer.TYPE_SEAT_REJECT_INVITATION)
    }

  override fun leaveSeat(callback: NECallback<Unit>) =
    request("leaveSeat", callback) {
      seatRepository.executeUserAction(roomUuid, RoomEventDeserializer.TYPE_SEAT_LEAVE)
    }

  override fun kickSeat(user: String, callback: NECallback<Unit>) =
    request("kickSeat $user", callback) {
      seatRepository.executeHostAction(roomUuid, RoomEventDeserializer.TYPE_SEAT_KICK, user)
    }

  /**
   * The index list is passed on as given, empty or not; false closes the seats, and openSeats
   * passes true.
   */
  override fun closeSeats(seatIndices: List<Int>, callback: NECallback<Unit>) =
    request("closeSeats $seatIndices", callback) { seatRepository.changeSeatState(roomUuid, seatIndices, false) }

  override fun openSeats(seatIndices: List<Int>, callback: NECallback<Unit>) =
    request("openSeats $seatIndices", callback) { seatRepository.changeSeatState(roomUuid, seatIndices, true) }

  /** Logs and reports the call (its name is the first word of what), then runs it. */
  private fun <T> request(what: String, callback: NECallback<T>, block: suspend () -> NEResult<T>) {
    // The full string with its arguments is logged, e.g. "kickSeat user1"; only the part before
    // the first space becomes the reported event name.
    RoomLog.api(TAG, what)
    // ApiEventCallback wraps the caller's callback with the reporter and event.
    // CoroutineRunner.launch starts at once on the main thread and turns a thrown exception into
    // code -1 with the exception's message.
    launch(ApiEventCallback(reporter, ApiEvent(what.substringBefore(' ')), callback)) { block() }
  }

  /** The seat list after a change, or after a refetch of the seat info. */
  fun handleSeatListItemChanged(seatItems: List<NESeatItem>) {
    // The list is delivered whole as given, with no comparison against an earlier list.
    listeners.notifyListeners { onSeatListChanged(seatItems) }
  }

  private fun handleSeatEvent(event: RoomEvent) {
    // Room events of other types match no branch and are ignored.
    when (event) {
      is SeatItemChangeEvent -> handleSeatListItemChanged(event.detail.seatItems)
      is SeatManagerChangeEvent -> event.detail.let {
        // Added is reported before removed, and an empty side triggers no callback, so a change
        // with both sides empty notifies nobody.
        if (it.added.isNotEmpty()) listeners.notifyListeners { onSeatManagerAdded(it.added) }
        if (it.removed.isNotEmpty()) listeners.notifyListeners { onSeatManagerRemoved(it.removed) }
      }
      is SeatActionEvent -> event.detail.run {
        listeners.notifyListeners {
          // cmd is checked inside the lambda, once per listener; a cmd outside these ten calls
          // nothing. seatIndex, user, operateBy and isAutoAgree come from event.detail through
          // run.
          when (event.cmd) {
            RoomEventDeserializer.TYPE_SEAT_SUBMIT_REQUEST -> onSeatRequestSubmitted(seatIndex, user)
            RoomEventDeserializer.TYPE_SEAT_CANCEL_REQUEST -> onSeatRequestCancelled(seatIndex, user)
            RoomEventDeserializer.TYPE_SEAT_APPROVE_REQUEST -> onSeatRequestApproved(seatIndex, user, operateBy, isAutoAgree)
            RoomEventDeserializer.TYPE_SEAT_REJECT_REQUEST -> onSeatRequestRejected(seatIndex, user, operateBy)
            RoomEventDeserializer.TYPE_SEAT_SEND_INVITATION -> onSeatInvitationReceived(seatIndex, user, operateBy)
            RoomEventDeserializer.TYPE_SEAT_CANCEL_INVITATION -> onSeatInvitationCancelled(seatIndex, user, operateBy)
            RoomEventDeserializer.TYPE_SEAT_ACCEPT_INVITATION -> onSeatInvitationAccepted(seatIndex, user, isAutoAgree)
            RoomEventDeserializer.TYPE_SEAT_REJECT_INVITATION -> onSeatInvitationRejected(seatIndex, user)
            RoomEventDeserializer.TYPE_SEAT_KICK -> onSeatKicked(seatIndex, user, operateBy)
            RoomEventDeserializer.TYPE_SEAT_LEAVE -> onSeatLeave(seatIndex, user)
          }
        }
      }
    }
  }

  override fun destroy() {
    // The event collection started in init is not stopped here; it keeps running while scope is
    // active.
    listeners.clear()
  }

  companion object {
    /**
     * Prefix of every API log line written by this controller.
     */
    private const val TAG = "SeatController"
  }
}
