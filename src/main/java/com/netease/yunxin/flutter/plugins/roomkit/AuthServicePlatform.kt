/*
 * Claims every AuthServiceApi channel when the engine attaches and clears them on detach. Login
 * and logout forward to the room kit's auth service and answer through simpleCallback, while
 * isLoggedIn replies at once. While attached, a single auth listener forwards each event over
 * AuthEventSink.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NEAuthListener
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** Bridges NEAuthService: log in and out, the login state, and the auth events sent to Dart. */
class AuthServicePlatform : Pigeon.AuthServiceApi, IPlatform {
    private val authService by lazy { NERoomKit.instance.getService(NEAuthService::class.java) }
    private var listener: NEAuthListener? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Pigeon.AuthServiceApi.setup(binding.binaryMessenger, this)
        val sink = Pigeon.AuthEventSink(binding.binaryMessenger)
        // Sends the event's enum name and ignores the reply. The instance is kept so that detach
        // removes the same listener it added.
        listener = NEAuthListener { sink.onAuthEvent(it.name) {} }.also { authService.addAuthListener(it) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Pigeon.AuthServiceApi.setup(binding.binaryMessenger, null)
        listener?.let { authService.removeAuthListener(it) }
        listener = null
    }

    override fun login(account: String, token: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        authService.login(account, token, simpleCallback(result))
    }

    override fun logout(result: Pigeon.Result<Pigeon.SimpleResponse>) {
        authService.logout(simpleCallback(result))
    }

    override fun isLoggedIn(): Boolean = authService.isLoggedIn
}
