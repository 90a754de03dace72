/*
 * Builds Pigeon SimpleResponse replies and adapts SDK callbacks so that their code and message
 * reach Flutter.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon

internal val roomContextNotFound =
    Pigeon.SimpleResponse.Builder().setCode(-1).setMsg("Room context not found").build()

internal fun simpleCallback(
    result: Pigeon.Result<in Pigeon.SimpleResponse>,
    onSuccess: (() -> Unit)? = null
) = FlutterResultCallback<Pigeon.SimpleResponse, Unit>(result) { code, msg, _ ->
    if (code == 0) {
        onSuccess?.invoke()
    }
    consequence(code, msg)
}

internal fun consequence(
    code: Int = 0,
    msg: String? = null
) = Pigeon.SimpleResponse.Builder().setCode(code.toLong()).setMsg(msg).build()
