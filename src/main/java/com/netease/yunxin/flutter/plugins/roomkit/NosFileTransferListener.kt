/*
 * Passes NOS file transfer progress to Flutter as a fraction, through the owning platform's sink.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.kit.roomkit.api.service.NEFileTransferListener

/** NosFileTransferListener */
class NosFileTransferListener constructor(private val platform: NosServicePlatform) :
    NEFileTransferListener {

    /**
     * Progress is transferred divided by total as a Double: 512 of 2048 bytes gives 0.25. A total
     * of 0 gives NaN or Infinity. Nothing is sent while the sink is null.
     */
    override fun onFileTransferProgress(key: String, transferred: Long, total: Long) {
        platform.fileTransferEventSink?.onUploadResourceProgress(
            key,
            (transferred.toDouble()) / total.toDouble(),
            platform.doNothingReply
        )
    }
}
