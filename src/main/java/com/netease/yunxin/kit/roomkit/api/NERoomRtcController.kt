package com.netease.yunxin.kit.roomkit.api

/** The room's audio and video controller; it can also preview before the channel is joined. */
interface NERoomRtcController : NEPreviewRoomRtcController
