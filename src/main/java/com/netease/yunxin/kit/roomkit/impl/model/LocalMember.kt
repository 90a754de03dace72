/*
 * The local user uses the same RoomMember type as everyone else.
 */
package com.netease.yunxin.kit.roomkit.impl.model

typealias LocalMember = RoomMember
