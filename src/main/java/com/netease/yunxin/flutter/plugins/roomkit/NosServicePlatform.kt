/*
 * Connects Flutter's NOS resource upload API to the room kit's NOS service. On attach it registers
 * itself as the Pigeon handler, creates the sink that NosFileTransferListener uses for progress
 * events and subscribes that listener. Detach reverses these steps. Each upload completes through
 * an UploadResourceCallback that wraps the Dart result.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.Result
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RoomNosServiceApi
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RoomNosSink
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SimpleResponse
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NENosService
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** NosServicePlatform */
class NosServicePlatform : RoomNosServiceApi, IPlatform {
    /** fileTransferEventSink */
    var fileTransferEventSink: RoomNosSink? = null

    private val nosService by lazy {
        NERoomKit.instance.getService(NENosService::class.java)
    }

    /**
     * Kept as one instance so that removal on detach targets the listener that was added on
     * attach.
     */
    private val fileTransferListener by lazy {
        NosFileTransferListener(this)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        RoomNosServiceApi.setup(binding.binaryMessenger, this)
        fileTransferEventSink = RoomNosSink(binding.binaryMessenger)
        nosService.addFileTransferListener(fileTransferListener)
    }

    /**
     * Progress that arrives after the sink is cleared, but before the listener is removed, is
     * dropped.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        RoomNosServiceApi.setup(binding.binaryMessenger, null)
        fileTransferEventSink = null
        nosService.removeFileTransferListener(fileTransferListener)
    }

    override fun uploadResource(filePath: String, result: Result<SimpleResponse>) {
        nosService.uploadResource(filePath,UploadResourceCallback(result))
    }

    /**
     * One empty reply shared by all progress events; Dart's acknowledgement carries nothing to act
     * on.
     */
    val doNothingReply = RoomNosSink.Reply<Void> {
        // do nothing
    }
}
