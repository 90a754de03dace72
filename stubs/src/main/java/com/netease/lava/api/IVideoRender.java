/*
 * Stand-in for the RTC engine (a device and renderer, not rebuilt): a surface that video frames
 * are rendered into.
 */
package com.netease.lava.api;

public interface IVideoRender {
    enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    boolean isMirror();

    int getVideoBufferType();
}
