package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider

internal interface LiveApi

/** The room server's calls for live streams. */
internal class LiveRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<LiveApi>(LiveApi::class.java, authorizationProvider)
