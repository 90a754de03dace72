/*
 * Stand-in for the RTC engine (a device, not rebuilt): a plain engine that records what it is
 * asked to do and fires the matching local callbacks on the callback it was started with. It
 * sends and receives no media: every volume it reports is 0 and the only user it knows is the
 * local one. While in a channel it reports statistics every 2 s, and volumes at the interval
 * asked for, on the main thread.
 */
package com.netease.lava.nertc.sdk;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.lava.api.IVideoRender;
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioEffectOption;
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioMixingOption;
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo;
import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo;
import com.netease.lava.nertc.sdk.stats.NERtcStats;
import com.netease.lava.nertc.sdk.video.NERtcBeautyEffectType;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import com.netease.lava.nertc.sdk.video.NERtcVirtualBackgroundSource;

import java.util.HashMap;
import java.util.Map;

public class NERtcEx {
    /** The code for a call the engine's state does not allow (not started, not in a channel). */
    public static final int INVALID_STATE = 30005;
    /** The code for a call with an argument the engine cannot use. */
    public static final int INVALID_PARAM = 30003;
    public static final int AUDIO_DEVICE_SPEAKER_PHONE = 0;
    public static final int AUDIO_DEVICE_EARPIECE = 2;
    private static final long STATS_INTERVAL_MS = 2000;
    private static final NERtcEx INSTANCE = new NERtcEx();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> parameters = new HashMap<>();
    private final Map<Long, IVideoRender> remoteCanvases = new HashMap<>();
    private final Map<Long, IVideoRender> remoteSubStreamCanvases = new HashMap<>();
    private final Map<Long, Boolean> audioSubscriptions = new HashMap<>();
    private final Map<Long, Integer> videoSubscriptions = new HashMap<>();
    private final Map<Long, Boolean> subStreamSubscriptions = new HashMap<>();
    private NERtcCallbackEx callback;
    private IVideoRender localCanvas;
    private NERtcVideoConfig videoConfig;
    private boolean previewing;
    private String channelName;
    private long uid;
    private long joinTime;
    private boolean localAudioEnabled;
    private boolean localAudioMuted;
    private boolean localVideoEnabled;
    private boolean screenCapturing;
    private boolean loopbackRecording;
    private boolean speakerphoneOn = true;
    private boolean encryption;
    private boolean captioning;
    private boolean relaying;
    private String audioMixingPath;
    private final Map<Integer, String> effects = new HashMap<>();
    private int volumeInterval;
    private final Runnable statsReport = this::reportStats;
    private final Runnable volumeReport = this::reportVolumes;

    public static NERtcEx getInstance() {
        return INSTANCE;
    }

    public static String version() {
        return "5.0.0";
    }

    /**
     * Only checks the key and keeps the callback. Context and option are ignored and nothing
     * native starts, so init cannot fail on a device the way the SDK's can.
     */
    public synchronized void init(Context context, String appKey, NERtcCallbackEx callback, NERtcOption option)
            throws Exception {
        if (appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("appKey is empty");
        }
        this.callback = callback;
    }

    /**
     * Clears the callback, reports, canvases and running features. Parameters, subscriptions,
     * effects, the mixing path, encryption and the audio and video flags outlive it, because the
     * one instance is reused, while the SDK drops its whole engine.
     */
    public synchronized void release() {
        handler.removeCallbacks(statsReport);
        handler.removeCallbacks(volumeReport);
        callback = null;
        localCanvas = null;
        previewing = false;
        channelName = null;
        screenCapturing = false;
        loopbackRecording = false;
        captioning = false;
        relaying = false;
        volumeInterval = 0;
        remoteCanvases.clear();
        remoteSubStreamCanvases.clear();
    }

    // ---- channel ----

    public synchronized int joinChannel(String token, String channelName, long uid) {
        if (callback == null || this.channelName != null) return INVALID_STATE;
        if (channelName == null || channelName.isEmpty()) return INVALID_PARAM;
        this.channelName = channelName;
        this.uid = uid;
        joinTime = SystemClock.elapsedRealtime();
        // onJoinChannel fires here, on the caller's thread and before this returns, whereas the
        // SDK answers later once its server replies. The channel id is the name's hash read as an
        // unsigned 32-bit number, so a hash of -1 gives 4294967295, and elapsed is always 0.
        callback.onJoinChannel(0, channelName.hashCode() & 0xffffffffL, 0, uid);
        handler.postDelayed(statsReport, STATS_INTERVAL_MS);
        return 0;
    }

    public synchronized int leaveChannel() {
        if (callback == null || channelName == null) return INVALID_STATE;
        channelName = null;
        relaying = false;
        handler.removeCallbacks(statsReport);
        handler.removeCallbacks(volumeReport);
        callback.onLeaveChannel(0);
        return 0;
    }

    public synchronized String getChannelName() {
        return channelName;
    }

    /** A second channel, or null before the engine is started. */
    public synchronized NERtcChannel createChannel(String name) {
        return callback == null ? null : new NERtcChannel(name);
    }

    public synchronized int setParameters(Map<String, Object> params) {
        parameters.putAll(params);
        return 0;
    }

    public synchronized Object getParameter(String key) {
        return parameters.get(key);
    }

    public synchronized int setChannelProfile(int profile) {
        parameters.put("channel_profile", profile);
        return 0;
    }

    public synchronized int setClientRole(int role) {
        parameters.put("client_role", role);
        return 0;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        parameters.put("audio_profile", profile);
        parameters.put("audio_scenario", scenario);
        return 0;
    }

    public synchronized int enableEncryption(boolean enable, int mode, String key) {
        if (enable && (key == null || key.isEmpty())) return INVALID_PARAM;
        encryption = enable;
        return 0;
    }

    public synchronized boolean isEncryptionEnabled() {
        return encryption;
    }

    public synchronized int startChannelMediaRelay(NERtcChannelMediaRelayConfiguration config) {
        if (channelName == null) return INVALID_STATE;
        if (config.destInfos.isEmpty()) return INVALID_PARAM;
        // Only sets a flag: no relay state callback fires and the destination channels are not
        // checked, while the SDK reports relay progress through a callback.
        relaying = true;
        return 0;
    }

    public synchronized int stopChannelMediaRelay() {
        if (!relaying) return INVALID_STATE;
        relaying = false;
        return 0;
    }

    public synchronized boolean isRelaying() {
        return relaying;
    }

    // ---- local audio ----

    public synchronized int enableLocalAudio(boolean enable) {
        localAudioEnabled = enable;
        return 0;
    }

    public synchronized boolean isLocalAudioEnabled() {
        return localAudioEnabled;
    }

    public synchronized int muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
        return 0;
    }

    public synchronized boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public synchronized int enableMediaPub(int mediaType, boolean enable) {
        parameters.put("media_pub_" + mediaType, enable);
        return 0;
    }

    public synchronized int setRecordDeviceMute(boolean mute) {
        parameters.put("record_device_mute", mute);
        return 0;
    }

    public synchronized int setPlayoutDeviceMute(boolean mute) {
        parameters.put("playout_device_mute", mute);
        return 0;
    }

    public synchronized int pauseLocalAudioRecording() {
        parameters.put("audio_recording_paused", true);
        return 0;
    }

    public synchronized int resumeLocalAudioRecording() {
        parameters.put("audio_recording_paused", false);
        return 0;
    }

    public synchronized int enableAudioAINS(boolean enable) {
        parameters.put("audio_ains", enable);
        return 0;
    }

    public synchronized int enableEarback(boolean enable, int volume) {
        parameters.put("earback", enable ? volume : -1);
        return 0;
    }

    public synchronized int adjustRecordingSignalVolume(int volume) {
        parameters.put("recording_volume", volume);
        return 0;
    }

    public synchronized int adjustPlaybackSignalVolume(int volume) {
        parameters.put("playback_volume", volume);
        return 0;
    }

    public synchronized int adjustUserPlaybackSignalVolume(long uid, int volume) {
        parameters.put("playback_volume_" + uid, volume);
        return 0;
    }

    public synchronized int setSpeakerphoneOn(boolean on) {
        speakerphoneOn = on;
        if (callback != null) {
            callback.onAudioDeviceChanged(on ? AUDIO_DEVICE_SPEAKER_PHONE : AUDIO_DEVICE_EARPIECE);
        }
        return 0;
    }

    public synchronized boolean isSpeakerphoneOn() {
        return speakerphoneOn;
    }

    public synchronized int startAudioDump(int type) {
        parameters.put("audio_dump", type);
        return 0;
    }

    public synchronized int stopAudioDump() {
        parameters.remove("audio_dump");
        return 0;
    }

    public synchronized int enableAudioVolumeIndication(boolean enable, int interval, boolean enableVad) {
        handler.removeCallbacks(volumeReport);
        if (enable && interval < 100) return INVALID_PARAM;
        volumeInterval = enable ? interval : 0;
        // Reports run only in a channel. If enabled before joining, the first run finds no channel
        // and stops, and joining does not post it again, whereas the SDK starts reporting once the
        // user joins.
        if (enable) handler.postDelayed(volumeReport, interval);
        return 0;
    }

    // ---- audio mixing and effects ----

    public synchronized int startAudioMixing(NERtcCreateAudioMixingOption option) {
        if (option.path == null || option.path.isEmpty()) return INVALID_PARAM;
        audioMixingPath = option.path;
        return 0;
    }

    /** Stopping reports the mixing finished (reason 0). */
    public synchronized int stopAudioMixing() {
        if (audioMixingPath == null) return INVALID_STATE;
        audioMixingPath = null;
        if (callback != null) callback.onAudioMixingStateChanged(0);
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        return audioMixingPath == null ? INVALID_STATE : 0;
    }

    public synchronized int resumeAudioMixing() {
        return audioMixingPath == null ? INVALID_STATE : 0;
    }

    public synchronized int setAudioMixingSendVolume(int volume) {
        parameters.put("mixing_send_volume", volume);
        return 0;
    }

    public synchronized int setAudioMixingPlaybackVolume(int volume) {
        parameters.put("mixing_playback_volume", volume);
        return 0;
    }

    public synchronized int playEffect(int effectId, NERtcCreateAudioEffectOption option) {
        if (option.path == null || option.path.isEmpty()) return INVALID_PARAM;
        effects.put(effectId, option.path);
        return 0;
    }

    public synchronized int stopEffect(int effectId) {
        return effects.remove(effectId) == null ? INVALID_STATE : 0;
    }

    public synchronized int stopAllEffects() {
        effects.clear();
        return 0;
    }

    public synchronized int getPlayingEffectCount() {
        return effects.size();
    }

    public synchronized int setEffectPlaybackVolume(int effectId, int volume) {
        return effects.containsKey(effectId) ? 0 : INVALID_STATE;
    }

    public synchronized int setEffectSendVolume(int effectId, int volume) {
        return effects.containsKey(effectId) ? 0 : INVALID_STATE;
    }

    // ---- video ----

    public synchronized int setupLocalVideoCanvas(IVideoRender render) {
        localCanvas = render;
        return 0;
    }

    public synchronized IVideoRender getLocalCanvas() {
        return localCanvas;
    }

    public synchronized int setupRemoteVideoCanvas(IVideoRender render, long uid) {
        if (render == null) remoteCanvases.remove(uid);
        else remoteCanvases.put(uid, render);
        return 0;
    }

    public synchronized int setupRemoteSubStreamVideoCanvas(IVideoRender render, long uid) {
        if (render == null) remoteSubStreamCanvases.remove(uid);
        else remoteSubStreamCanvases.put(uid, render);
        return 0;
    }

    public synchronized IVideoRender getRemoteCanvas(long uid, boolean subStream) {
        return (subStream ? remoteSubStreamCanvases : remoteCanvases).get(uid);
    }

    public synchronized int enableLocalVideo(boolean enable) {
        localVideoEnabled = enable;
        return 0;
    }

    public synchronized boolean isLocalVideoEnabled() {
        return localVideoEnabled;
    }

    public synchronized int pauseLocalVideoCapture() {
        parameters.put("video_capture_paused", true);
        return 0;
    }

    public synchronized int resumeLocalVideoCapture() {
        parameters.put("video_capture_paused", false);
        return 0;
    }

    public synchronized int subscribeRemoteAudioStream(long uid, boolean subscribe) {
        audioSubscriptions.put(uid, subscribe);
        return 0;
    }

    /** streamType 0 = high, 1 = low; an unsubscribe keeps no type. */
    public synchronized int subscribeRemoteVideoStream(long uid, int streamType, boolean subscribe) {
        if (subscribe) videoSubscriptions.put(uid, streamType);
        else videoSubscriptions.remove(uid);
        return 0;
    }

    public synchronized int subscribeRemoteSubStreamVideo(long uid, boolean subscribe) {
        subStreamSubscriptions.put(uid, subscribe);
        return 0;
    }

    /** Whether audio, video (any type) and sub stream of the user are subscribed. */
    public synchronized boolean[] getSubscriptions(long uid) {
        return new boolean[] {
            Boolean.TRUE.equals(audioSubscriptions.get(uid)), videoSubscriptions.containsKey(uid),
            Boolean.TRUE.equals(subStreamSubscriptions.get(uid))
        };
    }

    public synchronized int startScreenCapture(Intent mediaProjectionPermissionResultData,
            MediaProjection.Callback mediaProjectionCallback) {
        if (callback == null) return INVALID_STATE;
        if (mediaProjectionPermissionResultData == null) return INVALID_PARAM;
        screenCapturing = true;
        return 0;
    }

    public synchronized int stopScreenCapture() {
        screenCapturing = false;
        loopbackRecording = false;
        return 0;
    }

    public synchronized boolean isScreenCapturing() {
        return screenCapturing;
    }

    /** Loopback needs the screen capture's media projection. */
    public synchronized int enableLoopbackRecording(boolean enable, Intent mediaProjectionData,
            MediaProjection.Callback mediaProjectionCallback) {
        if (enable && mediaProjectionData == null) return INVALID_PARAM;
        loopbackRecording = enable;
        return 0;
    }

    public synchronized boolean isLoopbackRecording() {
        return loopbackRecording;
    }

    public synchronized int startVideoPreview() {
        if (callback == null) return INVALID_STATE;
        previewing = true;
        return 0;
    }

    public synchronized int stopVideoPreview() {
        previewing = false;
        return 0;
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    public synchronized int setLocalVideoConfig(NERtcVideoConfig config) {
        videoConfig = config;
        return 0;
    }

    public synchronized NERtcVideoConfig getLocalVideoConfig() {
        return videoConfig;
    }

    public synchronized int switchCamera() {
        // Starts from 1 (front) when unset, so the first switch stores 0 (back) and the next
        // stores 1 again; no camera moves.
        parameters.put("camera_position", 1 - (int) parameters.getOrDefault("camera_position", 1));
        return 0;
    }

    /** 1 = front, 0 = back. */
    public synchronized int switchCameraWithPosition(int position) {
        parameters.put("camera_position", position);
        return 0;
    }

    // ---- network probe, captions ----

    /** Reports a quality and a result at once, computed from the bitrates asked for. */
    public synchronized int startLastmileProbeTest(LastmileProbeConfig config) {
        if (callback == null) return INVALID_STATE;
        LastmileProbeResult result = new LastmileProbeResult();
        result.state = 1;
        // Bandwidth just echoes the expected bitrate: an uplink probe expecting 500000 reports
        // 500000, and an unprobed downlink reports 0. Quality is 1 if either side is probed, and
        // rtt, loss and jitter stay 0, where the SDK measures them over several seconds.
        result.uplinkReport.availableBandwidth = config.probeUplink ? config.expectedUplinkBitrate : 0;
        result.downlinkReport.availableBandwidth =
                config.probeDownlink ? config.expectedDownlinkBitrate : 0;
        callback.onLastmileQuality(config.probeUplink || config.probeDownlink ? 1 : 0);
        callback.onLastmileProbeResult(result);
        return 0;
    }

    public int stopLastmileProbeTest() {
        return 0;
    }

    /** Captions run only in a channel; state 1 = started, 0 = stopped. */
    public synchronized int enableASRCaption(boolean enable) {
        if (callback == null || channelName == null) return INVALID_STATE;
        captioning = enable;
        callback.onAsrCaptionStateChanged(enable ? 1 : 0, 0, null);
        return 0;
    }

    // ---- beauty ----

    public int startBeauty() {
        return 0;
    }

    public void stopBeauty() {
    }

    public void enableBeauty(boolean enable) {
    }

    public int setBeautyEffect(NERtcBeautyEffectType type, float level) {
        return 0;
    }

    public int addBeautyFilter(String path) {
        return 0;
    }

    public void removeBeautyFilter() {
    }

    public int setBeautyFilterLevel(float level) {
        return 0;
    }

    public int addBeautySticker(String path) {
        return 0;
    }

    public void removeBeautySticker() {
    }

    public int enableVirtualBackground(boolean enabled, NERtcVirtualBackgroundSource source) {
        NERtcCallbackEx cb = callback;
        if (cb != null) {
            // Fires at once with reason 0 whatever the source, even null, and does not take the
            // engine lock.
            cb.onVirtualBackgroundSourceEnabled(enabled, 0);
        }
        return 0;
    }

    // ---- periodic reports ----

    private synchronized void reportStats() {
        if (callback == null || channelName == null) return;
        NERtcStats stats = new NERtcStats();
        // Duration is whole seconds since the join, so 7500 ms gives 7. Memory is the JVM heap in
        // use, so 48 MB used of a 192 MB limit gives a ratio of 25. Every other stats field keeps
        // its default.
        stats.totalDuration = (SystemClock.elapsedRealtime() - joinTime) / 1000;
        Runtime rt = Runtime.getRuntime();
        stats.memoryAppUsageInKBytes = (rt.totalMemory() - rt.freeMemory()) / 1024;
        stats.memoryAppUsageRatio = (int) (100 * (rt.totalMemory() - rt.freeMemory()) / rt.maxMemory());
        callback.onRtcStats(stats);
        NERtcNetworkQualityInfo quality = new NERtcNetworkQualityInfo();
        quality.userId = uid;
        quality.upStatus = 1;
        quality.downStatus = 1;
        callback.onNetworkQuality(new NERtcNetworkQualityInfo[] {quality});
        handler.postDelayed(statsReport, STATS_INTERVAL_MS);
    }

    private synchronized void reportVolumes() {
        if (callback == null || channelName == null || volumeInterval == 0) return;
        callback.onLocalAudioVolumeIndication(0, false);
        callback.onRemoteAudioVolumeIndication(new NERtcAudioVolumeInfo[0], 0);
        handler.postDelayed(volumeReport, volumeInterval);
    }
}
