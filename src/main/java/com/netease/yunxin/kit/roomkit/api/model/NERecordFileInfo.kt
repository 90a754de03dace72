package com.netease.yunxin.kit.roomkit.api.model

/**
 * 录制文件信息
 *
 * @param userUuid 录制视频对应的用户ID
 * @param nickname 录制视频对应的用户昵称
 */
data class NERecordFileInfo(
    val type: String,
    val mix: Boolean,
    val filename: String,
    val md5: String,
    val size: Long,
    val url: String,
    val vid: Long,
    val pieceIndex: Int,
    val userUuid: String?=null,
    val nickname: String?=null
)
