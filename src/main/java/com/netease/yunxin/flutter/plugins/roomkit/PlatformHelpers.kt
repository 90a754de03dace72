/*
 * Top-level wrappers that forward to helpers of the same names. simpleCallback and consequence let
 * the first argument be written as a receiver, and the mapTo functions let receiver-style mappers
 * be called as plain functions. contextNotFound sets code and msg through Data.with, so it throws
 * ArrayIndexOutOfBoundsException on a reply class that lacks those field names.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRole
import com.netease.yunxin.kit.roomkit.api.model.NERoomRecord
import com.netease.yunxin.kit.roomkit.api.service.NERoomSessionMessage

internal fun getRoomContextNotFound() = roomContextNotFound

internal fun Pigeon.Result<in Pigeon.SimpleResponse>.simpleCallback(onSuccess: (() -> Unit)? = null) =
    simpleCallback(this, onSuccess)

internal fun Int.consequence() = consequence(this)

fun mapToRecord(record: NERoomRecord) = record.mapToRecord()

fun mapToRoomMessage(message: NERoomChatMessage) = message.mapToRoomMessage()

fun mapToRoomRole(role: NERoomRole) = role.mapToRoomRole()

fun mapToRoomMember(member: NERoomMember) = member.mapToRoomMember()

fun mapToRoomCustomSessionMessage(message: NERoomSessionMessage) = message.mapToRoomCustomSessionMessage()

/** The "Room context not found" answer (code -1) in any reply type that has a code and msg. */
internal fun <T : Pigeon.Data<T>> T.contextNotFound(): T = with("code", -1L).with("msg", "Room context not found")
