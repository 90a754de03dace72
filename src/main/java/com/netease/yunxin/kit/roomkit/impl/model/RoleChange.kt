package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NERoomRole

/** 成员角色变更事件。 */
internal class RoleChange(override val source: RoomMemberImpl, override val oldValue: NERoomRole, override val newValue: NERoomRole) : MemberPropertyChangeEvent()
