package com.netease.yunxin.kit.roomkit.api.service

/** Custom messages between users, in a room or not. */
interface NEMessageChannelService : NEBaseService
