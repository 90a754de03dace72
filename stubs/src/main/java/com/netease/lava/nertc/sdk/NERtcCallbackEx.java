/*
 * Stand-in for the RTC engine's callback interface: the callbacks the project handles.
 */
package com.netease.lava.nertc.sdk;

import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo;
import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo;
import com.netease.lava.nertc.sdk.stats.NERtcStats;

public interface NERtcCallbackEx {
    void onJoinChannel(int result, long channelId, long elapsed, long uid);

    void onLeaveChannel(int result);

    void onVirtualBackgroundSourceEnabled(boolean enabled, int reason);

    void onLastmileQuality(int quality);

    void onLastmileProbeResult(LastmileProbeResult result);

    void onDisconnect(int reason);

    void onError(int code);

    void onRtcStats(NERtcStats stats);

    void onNetworkQuality(NERtcNetworkQualityInfo[] statsArray);

    void onRemoteAudioVolumeIndication(NERtcAudioVolumeInfo[] volumeArray, int totalVolume);

    void onLocalAudioVolumeIndication(int volume, boolean vadFlag);

    void onAudioDeviceChanged(int selected);

    void onAudioMixingStateChanged(int reason);

    void onAsrCaptionStateChanged(int asrState, int code, String message);
}
