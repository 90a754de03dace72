/*
 * Stand-in for the RTC engine's audio mixing settings.
 */
package com.netease.lava.nertc.sdk.audio;

public class NERtcCreateAudioMixingOption {
    public String path;
    public int loopCount;
    public boolean sendEnabled;
    public int sendVolume;
    public boolean playbackEnabled;
    public int playbackVolume;
    public long startTimeStamp;
    /** 0 = main audio stream, 1 = sub audio stream. */
    public int sendWithAudioType;
}
