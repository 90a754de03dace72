package com.netease.yunxin.kit.roomkit.api.service

/** Uploads files to the server's storage. */
interface NENosService : NEBaseService
