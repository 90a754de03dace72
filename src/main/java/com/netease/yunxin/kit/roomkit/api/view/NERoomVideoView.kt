/*
 * Wraps an NERtcVideoView that fills this FrameLayout, forwarding mirror, overlay z-order and
 * scaling settings to it and translating the kit's own scaling enum into the RTC render's type.
 */
package com.netease.yunxin.kit.roomkit.api.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.video.NERtcVideoView

open class NERoomVideoView : FrameLayout {

  constructor(context: Context) : super(context) {
    initView()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initView()
  }

  /**
   * Kotlin runs this initializer before either constructor body, so initView always finds the view
   * already created.
   */
  var rtcVideoView: NERtcVideoView = NERtcVideoView(context)

  private fun initView() {
    addView(rtcVideoView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
  }

  fun setMirror(mirror: Boolean) {
    rtcVideoView.setMirror(mirror)
  }

  fun setZOrderMediaOverlay(isMediaOverlay: Boolean) {
    rtcVideoView.setZOrderMediaOverlay(isMediaOverlay)
  }

  fun setScalingType(type: NERoomVideoView.VideoScalingType) {
    // The when covers every kit enum constant, one branch each, so adding a VideoScalingType value
    // fails to compile until a mapping is added here.
    val scalingType = when (type) {
      VideoScalingType.SCALE_ASPECT_FIT -> IVideoRender.ScalingType.SCALE_ASPECT_FIT
      VideoScalingType.SCALE_ASPECT_BALANCED -> IVideoRender.ScalingType.SCALE_ASPECT_BALANCED
      VideoScalingType.SCALE_ASPECT_FILL -> IVideoRender.ScalingType.SCALE_ASPECT_FILL
    }
    rtcVideoView.setScalingType(scalingType)
  }

  enum class VideoScalingType {
    SCALE_ASPECT_FIT,
    SCALE_ASPECT_FILL,
    SCALE_ASPECT_BALANCED
  }
}
