package com.netease.yunxin.kit.roomkit.api.waitingroom

import com.netease.yunxin.kit.roomkit.api.NERoomMember

/**
 * Hears the waiting room. Every callback does nothing unless overridden.
 *
 * Reasons: 0 by the member (joined or left), 1 moved in by a host, 2 admitted by a host, 3
 * expelled by a host (-1 none). My status: 1 waiting, 2 admitted (rejoin to enter), 3 in the room.
 */
abstract class NEWaitingRoomListener {
  open fun onMemberJoin(member: NEWaitingRoomMember, reason: Int) {}

  open fun onMemberLeave(member: String, reason: Int) {}

  open fun onMemberAdmitted(member: String) {}

  open fun onMemberNameChanged(member: String, name: String, operateBy: NERoomMember?) {}

  open fun onAllMembersKicked() {}

  open fun onManagersUpdated(updatedManagers: List<NEWaitingRoomManager>) {}

  open fun onMyWaitingRoomStatusChanged(status: Int, reason: Int) {}

  open fun onWaitingRoomInfoUpdated(info: NEWaitingRoomInfo) {}
}
