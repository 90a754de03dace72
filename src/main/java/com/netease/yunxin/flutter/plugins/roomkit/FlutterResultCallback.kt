package com.netease.yunxin.flutter.plugins.roomkit

import android.os.Handler
import android.os.Looper
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NECallback

/** Answers Dart with the SDK result turned into a Pigeon reply, on the main thread. */
class FlutterResultCallback<R, T>(
    private val result: Pigeon.Result<in R>,
    private val transform: (code: Int, msg: String?, data: T?) -> R
) : NECallback<T> {
    override fun onResult(code: Int, message: String?, data: T?) {
        val reply = { result.success(transform(code, message, data)) }
        if (Looper.myLooper() == Looper.getMainLooper()) reply() else Handler(Looper.getMainLooper()).post(reply)
    }
}
