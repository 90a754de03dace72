package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider

internal interface RtcApi

/** The room server's calls for RTC stream states and member media controls. */
internal class RtcRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<RtcApi>(RtcApi::class.java, authorizationProvider)
