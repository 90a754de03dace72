/*
 * Because the order matches the RTC engine's, inserting or reordering entries would shift every
 * later effect's position, e.g. kNERoomBeautySmooth is ordinal 3.
 */
package com.netease.yunxin.kit.roomkit.api

/** Beauty effects, in the RTC engine's order. */
enum class NERoomBeautyEffectType {
  kNERoomBeautyWhiteTeeth,
  kNERoomBeautyLightEye,
  kNERoomBeautyWhiten,
  kNERoomBeautySmooth,
  kNERoomBeautySmallNose,
  kNERoomBeautyEyeDis,
  kNERoomBeautyEyeAngle,
  kNERoomBeautyMouth,
  kNERoomBeautyBigEye,
  kNERoomBeautySmallFace,
  kNERoomBeautyJaw,
  kNERoomBeautyThinFace,
  kNERoomBeautyFaceRuddy,
  kNERoomBeautyLongNose,
  kNERoomBeautyRenZhong,
  kNERoomBeautyMouthAngle,
  kNERoomBeautyRoundEye,
  kNERoomBeautyOpenEyeAngle,
  kNERoomBeautyVFace,
  kNERoomBeautyThinUnderjaw,
  kNERoomBeautyNarrowFace,
  kNERoomBeautyCheekBone,
  /**
   * The trailing comma lets a new last entry be added without touching this line.
   */
  kNERoomBeautyFaceSharpen,
}
