package com.netease.yunxin.kit.roomkit.api

/** The room's SIP call-out: calls phones into the room. */
interface NERoomSIPController {
  val isSupported: Boolean

  /** Calls a phone number; the callee joins the room's members as a SIP member being invited. */
  fun callByNumber(number: String, countryCode: String, name: String?, callback: NECallback<NERoomSIPCallInfo>)

  fun callByUserUuids(userUuids: List<String>, callback: NECallback<Unit>)

  fun callByUserUuid(userUuid: String, callback: NECallback<Unit>)

  fun removeCall(userUuid: String, callback: NECallback<Unit>)

  fun cancelCall(userUuid: String, callback: NECallback<Unit>)

  fun hangUpCall(userUuid: String, callback: NECallback<Unit>)
}

/** The callee of a SIP call; isRepeatedCall when the number was already being called. */
data class NERoomSIPCallInfo(val userUuid: String?, val name: String?, val isRepeatedCall: Boolean)
