/*
 * Groups member states, mute state and extra properties; all are nullable, and extras default to
 * null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class MemberProperties(
    val states: MemberStates?,
    val mute: MemberMuteState?,
    val extraProperties: Map<String, NERoomPropertyValue>? = null
)
