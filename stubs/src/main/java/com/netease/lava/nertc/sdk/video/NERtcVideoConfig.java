/*
 * Stand-in for the RTC engine's local video settings.
 */
package com.netease.lava.nertc.sdk.video;

public class NERtcVideoConfig {
    public int width;
    public int height;
    public int frameRate;
}
