/*
 * Gson deserializer that turns a JSON room event into a concrete RoomEvent subclass, chosen from
 * the object's integer "cmd" and string "type" fields, then lets the deserialization context build
 * that class from the same element. getRoomEventClass checks the fixed cmd-to-class registry
 * first, then numeric ranges that all map to CustomMessageEvent, then the seat action codes, and
 * only then falls back on the type string. Any failure, from a missing field to an unknown event,
 * is caught in deserialize, logged and turned into a null result, so callers must expect null
 * events. The object holds only immutable tables and keeps no per-call state.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.lang.reflect.Type

internal object RoomEventDeserializer : JsonDeserializer<RoomEvent> {
  /**
   * Codes 200 to 299 that have no registry entry are read as CustomMessageEvent.
   */
  private val MESSAGE_CHANNEL_ROOMS_EVENT_SERVER_RANGE = 200..299
  /**
   * Public, unlike the server range; codes 300 to 399 without a registry entry also become
   * CustomMessageEvent.
   */
  val MESSAGE_CHANNEL_ROOMS_EVENT_CLIENT_RANGE = 300..399

  private const val TYPE_ROOM_PROPERTY_UPDATE = 10
  private const val TYPE_ROOM_PROPERTY_DELETE = 11
  private const val TYPE_ROOM_NAME_UPDATE = 12
  private const val TYPE_DURATION_RENEW = 13
  private const val TYPE_ROOM_EXT_UPDATE = 14
  private const val TYPE_ROOM_MAX_MEMBER_CHANGE = 18
  private const val TYPE_MEMBER_PROPERTY_UPDATE = 20
  private const val TYPE_MEMBER_PROPERTY_DELETE = 21
  private const val TYPE_MEMBER_EXT_CHANGE = 22
  private const val TYPE_MEMBER_STREAM_STATE_UPDATE = 40
  private const val TYPE_MEMBER_STREAM_STATE_DELETE = 41
  private const val TYPE_MEMBER_STREAM_STATE_RESET = 42
  private const val TYPE_ROOM_CLOSED = 51
  const val TYPE_CUSTOM_PASS_THROUGH_MESSAGE = 99
  /**
   * Both 99 and 98 map to CustomMessageEvent in the registry, so the two pass-through formats
   * share one class.
   */
  const val TYPE_CUSTOM_PASS_THROUGH_MESSAGE_v2 = 98
  private const val TYPE_ROOM_LIVE_MESSAGE = 111
  private const val TYPE_MEMBER_JOIN_ROOM = 30
  private const val TYPE_MEMBER_LEAVE_ROOM = 33
  private const val TYPE_MEMBER_JOIN_RTC_CHANNEL = 32
  private const val TYPE_MEMBER_LEAVE_RTC_CHANNEL = 31
  private const val TYPE_MEMBER_JOIN_CHATROOM = 34
  private const val TYPE_MEMBER_LEAVE_CHATROOM = 35
  private const val TYPE_MEMBER_ROLE_CHANGE = 70
  private const val TYPE_MEMBER_NAME_CHANGE = 71
  private const val TYPE_MEMBER_ADD_TO_BLACKLIST = 73
  private const val TYPE_MEMBER_REMOVE_FROM_BLACKLIST = 74

  private const val TYPE_MEMBER_SIP_INVITE_STATE_CHANGED = 81

  private const val TYPE_MEMBER_APP_INVITE_STATE_CHANGED = 82
  /**
   * Seat action codes are not in the registry: 110, 122 and the run 112 to 119 all resolve to
   * SeatActionEvent in getRoomEventClass.
   */
  const val TYPE_SEAT_APPROVE_REQUEST = 110
  const val TYPE_SEAT_SEND_INVITATION = 122
  const val TYPE_SEAT_CANCEL_INVITATION = 112
  const val TYPE_SEAT_REJECT_REQUEST = 113
  const val TYPE_SEAT_KICK = 114
  const val TYPE_SEAT_SUBMIT_REQUEST = 115
  const val TYPE_SEAT_CANCEL_REQUEST = 116
  const val TYPE_SEAT_REJECT_INVITATION = 117
  const val TYPE_SEAT_ACCEPT_INVITATION = 118
  const val TYPE_SEAT_LEAVE = 119

  /**
   * Left out of the seat action run because that run stops before 120; the registry maps it to
   * SeatItemChangeEvent instead.
   */
  private const val TYPE_SEAT_ITEM_CHANGE = 120

  private const val TYPE_SEAT_MANAGER_CHANGE = 121

  private const val TYPE_WAITING_ROOM_MEMBER_JOIN = 401
  private const val TYPE_WAITING_ROOM_MEMBER_LEAVE = 402
  private const val TYPE_WAITING_ROOM_MEMBER_ADMITTED = 403
  private const val TYPE_WAITING_ROOM_MEMBER_NAME_CHANGED = 404
  private const val TYPE_WAITING_ROOM_ALL_MEMBERS_KICKED = 405
  private const val TYPE_WAITING_ROOM_HOST_INFO_CHANGED = 406

  /**
   * Exact cmd matches, checked before every range, so an entry here wins over any range or type
   * fallback. Keys must stay unique, since mapOf keeps only the last pair for a repeated key.
   */
  private val registry = mapOf(
    TYPE_ROOM_PROPERTY_UPDATE to RoomPropertyUpdateEvent::class.java,
    TYPE_ROOM_PROPERTY_DELETE to RoomPropertyDeleteEvent::class.java,
    TYPE_ROOM_NAME_UPDATE to RoomNameUpdateEvent::class.java,
    TYPE_ROOM_EXT_UPDATE to RoomExtUpdateEvent::class.java,
    TYPE_MEMBER_PROPERTY_UPDATE to MemberPropertyUpdateEvent::class.java,
    TYPE_MEMBER_PROPERTY_DELETE to MemberPropertyDeleteEvent::class.java,
    TYPE_MEMBER_JOIN_ROOM to MemberJoinRoomEvent::class.java,
    TYPE_MEMBER_JOIN_RTC_CHANNEL to MemberJoinRtcChannelEvent::class.java,
    TYPE_MEMBER_JOIN_CHATROOM to MemberJoinChatroomEvent::class.java,
    TYPE_MEMBER_LEAVE_ROOM to MemberLeaveRoomEvent::class.java,
    TYPE_MEMBER_LEAVE_RTC_CHANNEL to MemberLeaveRtcChannelEvent::class.java,
    TYPE_MEMBER_LEAVE_CHATROOM to MemberLeaveChatroomEvent::class.java,
    TYPE_MEMBER_STREAM_STATE_UPDATE to MemberStreamUpdateEvent::class.java,
    TYPE_MEMBER_STREAM_STATE_DELETE to MemberStreamDeleteEvent::class.java,
    TYPE_MEMBER_STREAM_STATE_RESET to MemberStreamResetEvent::class.java,
    TYPE_ROOM_CLOSED to RoomClosedEvent::class.java,
    TYPE_ROOM_MAX_MEMBER_CHANGE to RoomMaxMembersChangeEvent::class.java,
    TYPE_MEMBER_ROLE_CHANGE to MemberRoleChangeEvent::class.java,
    TYPE_MEMBER_NAME_CHANGE to MemberNameChangeEvent::class.java,
    TYPE_MEMBER_EXT_CHANGE to MemberExtChangeEvent::class.java,
    TYPE_MEMBER_ADD_TO_BLACKLIST to MemberAddToBlacklistEvent::class.java,
    TYPE_MEMBER_SIP_INVITE_STATE_CHANGED to MemberSIPInviteStateChangeEvent::class.java,
    TYPE_MEMBER_APP_INVITE_STATE_CHANGED to MemberAppInviteStateChangeEvent::class.java,
    TYPE_MEMBER_REMOVE_FROM_BLACKLIST to MemberRemoveFromBlacklistEvent::class.java,
    TYPE_CUSTOM_PASS_THROUGH_MESSAGE to CustomMessageEvent::class.java,
    TYPE_CUSTOM_PASS_THROUGH_MESSAGE_v2 to CustomMessageEvent::class.java,
    TYPE_ROOM_LIVE_MESSAGE to RoomLiveChangeMessageEvent::class.java,
    TYPE_SEAT_ITEM_CHANGE to SeatItemChangeEvent::class.java,
    TYPE_SEAT_MANAGER_CHANGE to SeatManagerChangeEvent::class.java,
    TYPE_DURATION_RENEW to RoomRemainingSecondsRenewEvent::class.java,
    TYPE_WAITING_ROOM_MEMBER_JOIN to MemberJoinWaitingRoomEvent::class.java,
    TYPE_WAITING_ROOM_MEMBER_LEAVE to MemberLeaveWaitingRoomEvent::class.java,
    TYPE_WAITING_ROOM_MEMBER_ADMITTED to WaitingRoomMemberAdmittedEvent::class.java,
    TYPE_WAITING_ROOM_MEMBER_NAME_CHANGED to WaitingRoomMemberNameChangedEvent::class.java,
    TYPE_WAITING_ROOM_ALL_MEMBERS_KICKED to WaitingRoomAllMembersKickedEvent::class.java,
    TYPE_WAITING_ROOM_HOST_INFO_CHANGED to WaitingRoomHostInfoChangedEvent::class.java
  )

  /**
   * Resolves the class in a fixed order: for example cmd 250 gives CustomMessageEvent, cmd 115
   * gives SeatActionEvent, cmd 500 with type "R" gives CommonSequenceRoomEvent, and cmd 500 with
   * type "X" throws.
   */
  private fun getRoomEventClass(cmd: Int, type: String): Class<out RoomEvent> {
    // The registry is never changed and holds no null values, so the lookup after containsKey
    // cannot be null.
    if (registry.containsKey(cmd)) return registry[cmd]!!
    return when {
      cmd in MESSAGE_CHANNEL_ROOMS_EVENT_SERVER_RANGE -> CustomMessageEvent::class.java
      cmd in MESSAGE_CHANNEL_ROOMS_EVENT_CLIENT_RANGE -> CustomMessageEvent::class.java
      cmd in MESSAGE_CHANNEL_CUSTOM_MESSAGE_EVENT_TYPE_RANGE -> CustomMessageEvent::class.java
      // The until range covers 112 to 119; 110 and 122 lie outside it and need their own checks.
      cmd == TYPE_SEAT_APPROVE_REQUEST || cmd in TYPE_SEAT_CANCEL_INVITATION until TYPE_SEAT_ITEM_CHANGE || cmd == TYPE_SEAT_SEND_INVITATION ->
        SeatActionEvent::class.java

      // Reached only when cmd matches no registry entry, range or seat code.
      type == "R" -> CommonSequenceRoomEvent::class.java
      type == "RM" -> NonSequenceRoomEvent::class.java
      else -> throw IllegalArgumentException("unknown event(cmd=$cmd, type=$type)")
    }
  }

  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext
  ): RoomEvent? {
    return runCatching {
      // A null json, a non-object element, or a missing or non-numeric "cmd" or "type" field
      // throws here and is caught by runCatching.
      val cmd = json!!.asJsonObject.getAsJsonPrimitive("cmd").asInt
      val type = json.asJsonObject.getAsJsonPrimitive("type").asString

      context.deserialize<RoomEvent>(json, getRoomEventClass(cmd, type))
    }.onFailure {
      // Logs the full JSON with the failure message; the caller then receives null rather than an
      // exception.
      RoomLog.e("RoomEventFactory", "parse $json event fail: ${it.message}")
    }.getOrNull()
  }

  val MESSAGE_CHANNEL_CUSTOM_MESSAGE_EVENT_TYPE_RANGE = 10000..19999
}
