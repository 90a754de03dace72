package com.netease.yunxin.kit.roomkit.api.service

import com.netease.yunxin.kit.roomkit.api.NECallback

/** Uploads files to the server's storage. */
interface NENosService : NEBaseService {
  /** Uploads the file and gives its URL; the transfer listeners hear the progress under its path. */
  fun uploadResource(filePath: String, callback: NECallback<String>)

  fun addFileTransferListener(listener: NEFileTransferListener)

  fun removeFileTransferListener(listener: NEFileTransferListener)
}

interface NEFileTransferListener {
  fun onFileTransferProgress(key: String, transferred: Long, total: Long)
}
