package com.netease.yunxin.kit.roomkit.api.service

/** A service of the room SDK, looked up with NERoomKit.getService. */
interface NEBaseService
