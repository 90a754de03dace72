package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelService
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner

/** Sends and receives custom messages between users. */
internal class MessageChannelServiceImpl(private val authorizationProvider: AuthorizationProvider) :
  CoroutineRunner(), NEMessageChannelService
