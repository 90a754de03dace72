/*
 * Member property change event holding the old map, the new map and the detail of what changed
 * between them.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.utils.MapChangeDetail

internal class MemberPropertyChange(
    override val source: RoomMemberImpl,
    override val oldValue: Map<String, NERoomPropertyHolder>,
    override val newValue: Map<String, NERoomPropertyHolder>,
    val detail: MapChangeDetail<String, NERoomPropertyHolder>
) : MemberPropertyChangeEvent() {
    override fun toString(): String {
        // Prints only the detail, not both full maps, beside the member's userUuid and name.
        return "${javaClass.simpleName}(${source.userUuid}, ${source.name}, $detail)"
    }
}
