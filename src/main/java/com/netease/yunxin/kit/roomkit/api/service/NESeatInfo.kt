package com.netease.yunxin.kit.roomkit.api.service

/**
 * One seat. status: 0 free, 1 held for a pending request or invitation, 2 taken, -1 closed.
 * onSeatType: how the user came on, 1 by request, 2 by invitation (0 when nobody is on it).
 * updated: when the seat last changed, in milliseconds.
 */
data class NESeatItem(
  val index: Int,
  val status: Int,
  val user: String?,
  val userName: String?,
  val icon: String?,
  val onSeatType: Int,
  val updated: Long,
)

/** The room's seats, the room's creator and the seat managers. */
data class NESeatInfo(val creator: String?, val managers: List<String>, val seatItems: List<NESeatItem>)

/** A pending seat request; index is -1 for a request for any seat. */
data class NESeatRequestItem(val index: Int, val user: String, val userName: String?, val icon: String?)

/** A pending seat invitation. */
data class NESeatInvitationItem(val index: Int, val user: String, val userName: String?, val icon: String?)
