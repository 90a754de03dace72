package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider

internal interface SeatApi

/** The room server's calls for seats. */
internal class SeatRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<SeatApi>(SeatApi::class.java, authorizationProvider)
