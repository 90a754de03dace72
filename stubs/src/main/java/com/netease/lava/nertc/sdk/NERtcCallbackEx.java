/*
 * Stand-in for the RTC engine's callback interface: the callbacks the project handles.
 */
package com.netease.lava.nertc.sdk;

public interface NERtcCallbackEx {
    void onJoinChannel(int result, long channelId, long elapsed, long uid);

    void onLeaveChannel(int result);

    void onVirtualBackgroundSourceEnabled(boolean enabled, int reason);

    void onLastmileQuality(int quality);

    void onLastmileProbeResult(LastmileProbeResult result);
}
