/*
 * Completes a Dart upload request when the room kit reports the upload outcome, wrapping that
 * outcome in a SimpleResponse.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.Result
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SimpleResponse
import com.netease.yunxin.kit.roomkit.api.NECallback

/** UploadResourceCallback */
class UploadResourceCallback constructor(private val result: Result<SimpleResponse>) :
    NECallback<String> {
    /**
     * Always answers through success, even for error codes. The returned string is placed in the
     * data3 field, and a null message or data is handed to the builder as it is.
     */
    override fun onResult(code: Int, message: String?, data: String?) {
        result.success(
            SimpleResponse.Builder()
                .setCode(code.toLong())
                .setMsg(message)
                .setData3(data)
                .build()
        )
    }
}
