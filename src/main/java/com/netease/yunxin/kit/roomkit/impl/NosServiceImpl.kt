package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.service.NENosService
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner

/** Uploads files to the server's storage. */
internal class NosServiceImpl : CoroutineRunner(), NENosService
