package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider

internal interface NimApi

/** The room server's calls for chatroom messages and files. */
internal class NimRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<NimApi>(NimApi::class.java, authorizationProvider)
