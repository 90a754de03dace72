/*
 * Stand-in for the RTC engine's sound effect settings.
 */
package com.netease.lava.nertc.sdk.audio;

public class NERtcCreateAudioEffectOption extends NERtcCreateAudioMixingOption {
    public long progressInterval;
}
