/*
 * Serves Flutter's SIP calling requests on Android by looking up the room context for a room id
 * and forwarding each request to that room's SIP controller. Attaching to the engine registers
 * this object as the Pigeon handler on the binary messenger, and detaching sets the handler to
 * null, so requests arrive only between those two calls. Every request is answered through
 * result.success, either from the controller's callback or, when the lookup chain yields null,
 * with a not-found response.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import android.content.Context

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NERoomService

import io.flutter.embedding.engine.plugins.FlutterPlugin

class RoomSipControllerPlatform : Pigeon.RoomSipControllerApi, IPlatform {

  private var applicationContext: Context? = null
  /**
   * The room service is fetched on first access, not at construction, so NERoomKit.instance is
   * first touched when a request arrives.
   */
  private val roomService by lazy { NERoomKit.instance.getService(NERoomService::class.java) }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    applicationContext = binding.applicationContext
    Pigeon.RoomSipControllerApi.setup(binding.binaryMessenger, this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    Pigeon.RoomSipControllerApi.setup(binding.binaryMessenger, null)
  }

  override fun callByNumber(
      roomUuid: String,
      number: String,
      countryCode: String,
      name: String?,
      result: Pigeon.Result<Pigeon.SipCallResponse>
  ) {
    // The callback code is widened to Long for Pigeon. If data is null, isRepeatedCall defaults to
    // false and name and userUuid are sent as null. The elvis branch runs when the safe-call chain
    // yields null, for example when no context exists for roomUuid.
    roomService.getRoomContext(roomUuid)?.sipController?.callByNumber(number, countryCode, name) { code, msg, data ->
      result.success(
          Pigeon.SipCallResponse.Builder()
              .setCode(code.toLong())
              .setMsg(msg)
              .setIsRepeatedCall(data?.isRepeatedCall ?: false)
              .setName(data?.name)
              .setUserUuid(data?.userUuid)
              .build()
      )
    }
        ?: result.success(Pigeon.SipCallResponse().contextNotFound())
  }

  override fun callByUserUuids(
      roomUuid: String,
      userUuids: MutableList<String>,
      result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // Like the other user-based calls below, simpleCallback turns the SDK outcome into a
    // SimpleResponse.
    roomService.getRoomContext(roomUuid)?.sipController?.callByUserUuids(
        userUuids,
        simpleCallback(result)
    )
        ?: result.success(roomContextNotFound)
  }

  override fun callByUserUuid(
      roomUuid: String,
      userUuid: String,
      result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.sipController?.callByUserUuid(userUuid, simpleCallback(result))
        ?: result.success(roomContextNotFound)
  }

  override fun removeCall(
      roomUuid: String,
      userUuid: String,
      result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.sipController?.removeCall(userUuid, simpleCallback(result))
        ?: result.success(roomContextNotFound)
  }

  override fun cancelCall(
      roomUuid: String,
      userUuid: String,
      result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.sipController?.cancelCall(userUuid, simpleCallback(result))
        ?: result.success(roomContextNotFound)
  }

  override fun hangUpCall(
      roomUuid: String,
      userUuid: String,
      result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)?.sipController?.hangUpCall(userUuid, simpleCallback(result))
        ?: result.success(roomContextNotFound)
  }
}
