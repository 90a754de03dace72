package com.netease.yunxin.kit.roomkit.impl.model

/** An event the server pushes about a room; cmd tells which. */
interface RoomEvent {
  val appKey: String?
  val roomUuid: String?
  val cmd: Int
}

/** A room event numbered by the room's sequence; snapshot is set for observers. */
interface SequenceRoomEvent : RoomEvent {
  val sequence: Int
  val snapshot: String?
}

fun getSimpleName(event: RoomEvent): String = event.javaClass.simpleName

/** A sequence event of a type this SDK has no class for. */
data class CommonSequenceRoomEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
  override val sequence: Int,
  override val snapshot: String?,
) : SequenceRoomEvent

/** A room event without a sequence of a type this SDK has no class for. */
data class NonSequenceRoomEvent(
  override val appKey: String?,
  override val roomUuid: String?,
  override val cmd: Int,
) : RoomEvent
