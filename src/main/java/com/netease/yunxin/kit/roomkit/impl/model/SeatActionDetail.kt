package com.netease.yunxin.kit.roomkit.impl.model

/** The seat (-1: any), the user acted on, who acted, and whether the seat's mode agreed itself. */
data class SeatActionDetail(
  val seatIndex: Int,
  val user: String,
  val operateBy: String,
  val isAutoAgree: Boolean,
)
