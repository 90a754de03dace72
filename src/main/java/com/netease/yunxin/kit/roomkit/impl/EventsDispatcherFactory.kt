package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberEditor
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberStatesHolder
import com.netease.yunxin.kit.roomkit.impl.model.RoomStatesHolder

/**
 * Builds the dispatchers that room events are applied through. A sequential dispatcher writes
 * every change to the room at once; a replay dispatcher stages room changes in an editor and
 * commits them when the replay ends. Members are added and removed through membersCallback, and
 * replayed events are handled through eventCallback.
 */
internal class EventsDispatcherFactory(
  private val roomData: RoomData,
  private val membersCallback: DispatcherMembersCallback,
  private val eventCallback: DispatcherEventCallback,
) {
  fun beginSequential(block: (EventsDispatcher) -> Unit) {
    block(Dispatcher(roomData))
  }

  fun beginReplay(block: (ReplayDispatcher) -> Unit) {
    val editor = roomData.editor()
    block(ReplayDispatcher(editor))
    editor.commit()
  }

  open inner class Dispatcher(override val roomStatesEditor: RoomStatesHolder) : EventsDispatcher() {
    override fun addMembers(members: List<RoomMemberImpl>) = membersCallback.addMembers(members)

    override fun removeMembers(members: List<Pair<String?, String?>>) =
      membersCallback.removeMembers(members.mapNotNull { (uuid, rtcUid) -> findMember(uuid, rtcUid) })

    override fun getMemberStatesEditor(userUuid: String?, rtcUid: String?): RoomMemberStatesHolder? =
      findMember(userUuid, rtcUid)?.let { RoomMemberEditor(it) }

    private fun findMember(userUuid: String?, rtcUid: String?): RoomMemberImpl? =
      userUuid?.let { roomData.uid2members[it] } ?: rtcUid?.let { roomData.rtcId2members[it] }
  }

  inner class ReplayDispatcher(roomStatesEditor: RoomStatesHolder) : Dispatcher(roomStatesEditor) {
    fun dispatch(event: RoomEvent, ts: Long?) {
      this.ts = ts
      eventCallback.handle(this, event)
    }
  }
}

/** Adds and removes a room's members for its dispatchers. */
internal class DispatcherMembersCallback(private val context: RoomContextImpl) {
  fun addMembers(members: List<RoomMemberImpl>) = context.addMembers(members)

  fun removeMembers(members: List<RoomMemberImpl>) = context.removeMembers(members)
}

/** Applies one replayed room event to a room. */
internal class DispatcherEventCallback(private val context: RoomContextImpl) {
  fun handle(dispatcher: EventsDispatcher, event: RoomEvent) = context.handleSingleRoomEvent(dispatcher, event)
}

/** Shuts a room down when its waiting room ends it. */
internal class WaitingRoomEndCallback(private val context: RoomContextImpl) {
  fun onEnd(reason: com.netease.yunxin.kit.roomkit.api.NERoomEndReason) = context.shutdown(reason)
}
