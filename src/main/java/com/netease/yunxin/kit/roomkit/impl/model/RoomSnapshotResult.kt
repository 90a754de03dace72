/*
 * Pairs a room Snapshot with the sequence number it corresponds to.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class RoomSnapshotResult(val sequence: Int, val snapshot: Snapshot)
