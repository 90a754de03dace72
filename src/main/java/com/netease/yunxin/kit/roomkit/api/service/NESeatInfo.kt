package com.netease.yunxin.kit.roomkit.api.service

data class NESeatItem(val index: Int, val status: Int, val user: String?)

data class NESeatInfo(val creator: String?, val managers: List<String>, val seatItems: List<NESeatItem>)
