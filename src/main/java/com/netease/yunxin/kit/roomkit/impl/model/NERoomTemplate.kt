package com.netease.yunxin.kit.roomkit.impl.model

/** The roles a room's template allows. */
internal class NERoomTemplate(val roles: Set<RoomRole>)
