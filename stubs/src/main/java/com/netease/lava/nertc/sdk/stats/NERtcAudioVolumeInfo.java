/*
 * Stand-in for the RTC engine's audio volume of one remote user.
 */
package com.netease.lava.nertc.sdk.stats;

public class NERtcAudioVolumeInfo {
    public long uid;
    public int volume;
}
