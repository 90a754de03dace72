/*
 * Abstract target for room changes: members are added as RoomMemberImpl and removed by pairs of
 * nullable strings, while state goes through editor holders.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberStatesHolder
import com.netease.yunxin.kit.roomkit.impl.model.RoomStatesHolder
import kotlin.Pair

internal abstract class EventsDispatcher {
  var ts: Long? = null
  abstract fun addMembers(members: List<RoomMemberImpl>)
  abstract fun removeMembers(members: List<Pair<String?, String?>>)
  abstract val roomStatesEditor: RoomStatesHolder
  abstract fun getMemberStatesEditor(userUuid: String?, rtcUid: String?): RoomMemberStatesHolder?
  /**
   * Does nothing by default, so callers may call it after edits whatever the subclass.
   */
  open fun commit() {}
}
