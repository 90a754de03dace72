package com.netease.yunxin.kit.roomkit.api.service

/** Credentials given for one room join instead of the logged-in user's. */
data class NEInjectedAuthorization(val appKey: String, val user: String, val token: String)
