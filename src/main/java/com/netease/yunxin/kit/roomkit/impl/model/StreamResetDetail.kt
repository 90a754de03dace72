/*
 * Names the member whose streams were reset; carries nothing else.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class StreamResetDetail(val member: MemberInfo)
