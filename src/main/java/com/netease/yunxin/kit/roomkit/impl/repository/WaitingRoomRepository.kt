package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider

internal interface WaitingRoomApi

/** The room server's calls for waiting room. */
internal class WaitingRoomRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<WaitingRoomApi>(WaitingRoomApi::class.java, authorizationProvider)
