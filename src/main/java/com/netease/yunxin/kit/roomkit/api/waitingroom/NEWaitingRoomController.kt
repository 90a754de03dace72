package com.netease.yunxin.kit.roomkit.api.waitingroom

import com.netease.yunxin.kit.roomkit.api.NECallback

/**
 * The room's waiting room. With the waiting room on entry, a joining member who is not a host or
 * cohost waits there until a host admits them; an admitted member then enters the room through
 * NERoomContext.rejoinAfterAdmittedToRoom.
 */
interface NEWaitingRoomController {
  val isSupported: Boolean

  val waitingRoomInfo: NEWaitingRoomInfo

  fun addListener(listener: NEWaitingRoomListener)

  /** Admits a waiting member; with autoAdmit they are also admitted at once on later joins. */
  fun admitMember(userUuid: String, autoAdmit: Boolean, callback: NECallback<Unit>)

  fun admitAllMembers(callback: NECallback<Unit>)

  /** Moves a member of the room back into the waiting room. */
  fun putInWaitingRoom(userUuid: String, callback: NECallback<Unit>)

  /** Expels a waiting member; with disallowRejoin the member cannot join the room again. */
  fun expelMember(userUuid: String, disallowRejoin: Boolean, callback: NECallback<Unit>)

  fun expelAllMembers(disallowRejoin: Boolean, callback: NECallback<Unit>)

  fun enableWaitingRoomOnEntry(callback: NECallback<Unit>)

  /** Lets joining members straight in again; with admitAll everyone waiting is admitted too. */
  fun disableWaitingRoomOnEntry(admitAll: Boolean, callback: NECallback<Unit>)

  fun changeMemberName(userUuid: String, name: String, callback: NECallback<Unit>)

  /**
   * Up to size waiting members by join time: with asc those who joined after joinTime, oldest
   * first; otherwise those who joined before it (0: the newest), newest first.
   */
  fun getMemberList(joinTime: Long, size: Int, asc: Boolean, callback: NECallback<List<NEWaitingRoomMember>>)

  /** The room's hosts and cohosts, as waiting members see them. */
  fun getWaitingRoomManagerList(callback: NECallback<List<NEWaitingRoomManager>>)
}
