/*
 * Uploads a local file through NimRepository and gives back the uploaded file's URL.
 * uploadResource wraps the path in a File and runs upload in a coroutine for the callback. While
 * the transfer runs, each progress report is passed to the registered NEFileTransferListener
 * instances in its own launched coroutine, tagged with the file's path.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.service.NEFileTransferListener
import com.netease.yunxin.kit.roomkit.api.service.NENosService
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.mapData
import com.netease.yunxin.kit.roomkit.impl.repository.NimRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.io.File

/** Uploads files to the server's storage as the logged-in user. */
internal class NosServiceImpl : CoroutineRunner(), NENosService {
  /**
   * One set of listeners is shared by every upload. Each progress event carries the file path so
   * the listeners can tell uploads apart.
   */
  private val listeners = ListenerRegistry<NEFileTransferListener>()

  override fun uploadResource(filePath: String, callback: NECallback<String>) {
    RoomLog.api(TAG, "uploadResource: $filePath")
    launch(callback) { upload(File(filePath)) }
  }

  /** Uploads the file and gives its URL; the listeners hear the progress (on the main thread). */
  suspend fun upload(file: File): NEResult<String> =
    RepositoryCenter.ofRepo(NimRepository::class.java)
      .upload(file) { sent, total ->
        launch { listeners.notifyListeners { onFileTransferProgress(file.path, sent, total) } }
      }
      .mapData { it.url }

  override fun addFileTransferListener(listener: NEFileTransferListener) {
    listeners.addListener(listener)
  }

  override fun removeFileTransferListener(listener: NEFileTransferListener) {
    listeners.removeListener(listener)
  }

  companion object {
    private const val TAG = "NosService"
  }
}
