/*
 * Carries one virtual background setting: a type from BackgroundSourceType picks color, image or
 * blur, and color, source and blurDegree hold the matching values.
 */
package com.netease.yunxin.kit.roomkit.api.model

class NERoomVirtualBackgroundSource(
  var backgroundSourceType: Int,
  var color: Int,
  var source: String,
  var blurDegree: Int
) {

  override fun toString(): String {
    return "NERoomVirtualBackgroundSource{" +
        "backgroundSourceType=" + backgroundSourceType +
        ", color=" + "0x" + Integer.toHexString(color) +
        ", source='" + source + '\'' +
        ", blur_degree=" + blurDegree +
        '}'
  }

  object BackgroundSourceType {public const val BACKGROUND_COLOR: Int = 1
    public const val BACKGROUND_IMG: Int = 2
    public const val BACKGROUND_BLUR: Int = 3
  }

  object BlurDegree {public const val BLUR_DEGREE_LOW: Int = 1
    public const val BLUR_DEGREE_MEDIUM: Int = 2
    public const val BLUR_DEGREE_HIGH: Int = 3
  }
}
