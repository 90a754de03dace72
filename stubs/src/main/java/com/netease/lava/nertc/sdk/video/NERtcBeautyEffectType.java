/*
 * Stand-in for the RTC engine's beauty effects, in the order of the room SDK's own effect types.
 */
package com.netease.lava.nertc.sdk.video;

public enum NERtcBeautyEffectType {
    kNERtcBeautyWhiteTeeth,
    kNERtcBeautyLightEye,
    kNERtcBeautyWhiten,
    kNERtcBeautySmooth,
    kNERtcBeautySmallNose,
    kNERtcBeautyEyeDis,
    kNERtcBeautyEyeAngle,
    kNERtcBeautyMouth,
    kNERtcBeautyBigEye,
    kNERtcBeautySmallFace,
    kNERtcBeautyJaw,
    kNERtcBeautyThinFace,
    kNERtcBeautyFaceRuddy,
    kNERtcBeautyLongNose,
    kNERtcBeautyRenZhong,
    kNERtcBeautyMouthAngle,
    kNERtcBeautyRoundEye,
    kNERtcBeautyOpenEyeAngle,
    kNERtcBeautyVFace,
    kNERtcBeautyThinUnderjaw,
    kNERtcBeautyNarrowFace,
    kNERtcBeautyCheekBone,
    kNERtcBeautyFaceSharpen
}
