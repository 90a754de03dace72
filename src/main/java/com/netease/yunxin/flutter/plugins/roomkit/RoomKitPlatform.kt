/*
 * Bridges the Flutter RoomKitApi channel to the native NERoomKit singleton. Attaching to the
 * engine stores the application context and registers this object as the channel handler, and
 * detaching clears that handler. Each handler method converts Pigeon request types into NERoomKit
 * arguments, calls the SDK, and answers Flutter through the given Result or a return value. The
 * stored context is lateinit, so initialize throws if it runs before onAttachedToEngine.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import android.content.Context
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions
import com.netease.yunxin.kit.roomkit.api.NERoomLanguage
import com.netease.yunxin.kit.roomkit.api.model.NEMixPushConfig
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin

class RoomKitPlatform : Pigeon.RoomKitApi, IPlatform {
    private lateinit var applicationContext: Context
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = binding.applicationContext
        Pigeon.RoomKitApi.setup(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Pigeon.RoomKitApi.setup(binding.binaryMessenger, null)
    }

    /**
     * Missing extras and mix-push JSON become empty maps, so the SDK options never receive null
     * for them. The SDK's code and message come back to Flutter as a SimpleResponse through
     * simpleCallback.
     */
    override fun initialize(
        options: Pigeon.InitializeRequest,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        NERoomKit.instance.initialize(applicationContext,
            NERoomKitOptions(
                options.appKey,
                options.useAssetServerConfig,
                NEServerConfig.fromJson(options.serverConfigJson),
                options.serverUrl,
                options.extras ?: emptyMap(),
                NEMixPushConfig.fromJson(options.mixPushConfigJson ?: emptyMap()),
            ),
            simpleCallback(result)
        )
    }

    /**
     * Only exact codes match, so unknown codes and regional forms such as "en-US" fall back to
     * AUTOMATIC rather than failing.
     */
    override fun switchLanguage(languageCode: String) = when (languageCode) {
        "en" -> NERoomLanguage.ENGLISH
        "ja" -> NERoomLanguage.JAPANESE
        "zh" -> NERoomLanguage.CHINESE
        else -> NERoomLanguage.AUTOMATIC
    }.let {
        NERoomKit.instance.switchLanguage(it)
    }

    override fun sdkVersions(): Pigeon.SDKVersions {
        val versions = NERoomKit.instance.sdkVersions
        return Pigeon.SDKVersions.Builder()
            .setImVersion(versions.imVersion)
            .setRtcVersion(versions.rtcVersion)
            .setWhiteboardVersion(versions.whiteboardVersion)
            .setRoomKitVersion(versions.roomKitVersion)
            .build()
    }

    override fun getDeviceId(): String {
        return NERoomKit.instance.deviceId
    }

    override fun uploadLog(result: Pigeon.Result<String>) {
        // The result code and message are discarded, and Flutter receives only the data string,
        // which may be null.
        NERoomKit.instance.uploadLog { _: Int, _, data: String? ->
            result.success(data)
        }
    }

    override fun getCurrentLogPath(result: Pigeon.Result<String>) {
        result.success(NERoomKit.instance.getSDKLogPath())
    }

    override fun invokeMethod(
        method: String,
        arguments: Map<String, Any>?,
        result: Pigeon.Result<Any>
    ) {
        result.success(NERoomKit.instance.invokeMethod(method, arguments))
    }

    /**
     * Replies success with null at once and passes nothing to the SDK.
     */
    override fun updateApnsToken(data: String, key: String?, result: Pigeon.Result<String>) {
        result.success(null)
    }
}
