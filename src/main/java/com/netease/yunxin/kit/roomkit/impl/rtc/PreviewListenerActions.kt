/*
 * Adapters that name each preview-related engine event as an action on an NEPreviewRoomListener;
 * each one just calls the matching onRtc callback with the same arguments.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.lava.nertc.sdk.LastmileProbeResult
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomListener

/** The preview controller's engine events, as the preview listener's callbacks. */
internal fun NEPreviewRoomListener.virtualBackgroundSourceEnabledAction(enabled: Boolean, reason: Int) =
  onRtcVirtualBackgroundSourceEnabled(enabled, reason)

internal fun NEPreviewRoomListener.lastmileQualityAction(quality: Int) = onRtcLastmileQuality(quality)

internal fun NEPreviewRoomListener.lastmileProbeResultAction(result: LastmileProbeResult) =
  onRtcLastmileProbeResult(result)
