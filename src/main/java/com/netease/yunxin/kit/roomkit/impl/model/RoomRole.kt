/*
 * Room role whose identity is its name alone: equals accepts any NERoomRole, and hashCode and
 * toString use only name.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NERoleParams
import com.netease.yunxin.kit.roomkit.api.NERoomRole

class RoomRole(
    override var name: String,
    override val limit: Int = Int.MAX_VALUE,
    override var hide: Boolean = false,
    override val params: NERoleParams? = null
) : NERoomRole {
    override fun equals(other: Any?): Boolean {
        if (other !is NERoomRole) {
            return false
        }
        return name == other.name
    }

    /**
     * Because name is var, renaming a role held in a hash set or used as a map key breaks lookup.
     */
    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return name
    }

    companion object {
        val UNDEFINE = RoomRole("", 0)
    }

    var rtcRole: String? = null
}
