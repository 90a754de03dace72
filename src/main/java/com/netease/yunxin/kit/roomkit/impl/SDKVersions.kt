/*
 * Builds the SDK's version report from the room kit's own version and the IM and RTC repositories'
 * versions, and reads the device id.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NESDKVersions
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.repository.DeviceId
import com.netease.yunxin.kit.roomkit.impl.rtc.RTCRepository

internal fun computeSdkVersions() = NESDKVersions(
  roomKitVersion = "1.30.1",
  imVersion = IMRepository.VERSION,
  rtcVersion = RTCRepository.version,
  whiteboardVersion = "",
)

internal fun computeDeviceId(): String = DeviceId.value
