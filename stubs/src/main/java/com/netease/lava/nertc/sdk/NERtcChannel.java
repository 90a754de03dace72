/*
 * Stand-in for a second RTC channel of the engine (a device, not rebuilt): it records what it is
 * asked to do and sends no media.
 */
package com.netease.lava.nertc.sdk;

public class NERtcChannel {
    private final String channelName;
    private boolean joined;
    private boolean localAudioEnabled;
    private int playbackVolume = 100;

    NERtcChannel(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Only flips a flag and ignores the token and uid. No join or leave result is reported, while
     * the SDK's channel answers through its own callback.
     */
    public synchronized int joinChannel(String token, long uid) {
        if (joined) return NERtcEx.INVALID_STATE;
        joined = true;
        return 0;
    }

    public synchronized int leaveChannel() {
        if (!joined) return NERtcEx.INVALID_STATE;
        joined = false;
        return 0;
    }

    public synchronized boolean isJoined() {
        return joined;
    }

    public synchronized int enableLocalAudio(boolean enable) {
        localAudioEnabled = enable;
        return 0;
    }

    public synchronized boolean isLocalAudioEnabled() {
        return localAudioEnabled;
    }

    public int enableMediaPub(int mediaType, boolean enable) {
        return joined ? 0 : NERtcEx.INVALID_STATE;
    }

    public int enableAudioVolumeIndication(boolean enable, int interval, boolean enableVad) {
        return joined ? 0 : NERtcEx.INVALID_STATE;
    }

    public synchronized int adjustChannelPlaybackSignalVolume(int volume) {
        playbackVolume = volume;
        return 0;
    }

    public synchronized void release() {
        joined = false;
    }
}
