/*
 * Stand-in for the RTC engine (a device, not rebuilt): a plain engine that records what it is
 * asked to do and fires the matching local callbacks on the callback it was started with. It
 * sends and receives no media.
 */
package com.netease.lava.nertc.sdk;

import android.content.Context;

import com.netease.lava.api.IVideoRender;
import com.netease.lava.nertc.sdk.video.NERtcBeautyEffectType;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import com.netease.lava.nertc.sdk.video.NERtcVirtualBackgroundSource;

public class NERtcEx {
    private static final NERtcEx INSTANCE = new NERtcEx();

    private NERtcCallbackEx callback;
    private IVideoRender localCanvas;
    private NERtcVideoConfig videoConfig;
    private boolean previewing;

    public static NERtcEx getInstance() {
        return INSTANCE;
    }

    public static String version() {
        return "5.0.0";
    }

    public synchronized void init(Context context, String appKey, NERtcCallbackEx callback, NERtcOption option)
            throws Exception {
        if (appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("appKey is empty");
        }
        this.callback = callback;
    }

    public synchronized void release() {
        callback = null;
        localCanvas = null;
        previewing = false;
    }

    public synchronized int setupLocalVideoCanvas(IVideoRender render) {
        localCanvas = render;
        return 0;
    }

    public synchronized int startVideoPreview() {
        if (callback == null) return 30005;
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

    public int switchCamera() {
        return 0;
    }

    public int switchCameraWithPosition(int position) {
        return 0;
    }

    public int startLastmileProbeTest(LastmileProbeConfig config) {
        return 0;
    }

    public int stopLastmileProbeTest() {
        return 0;
    }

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
            cb.onVirtualBackgroundSourceEnabled(enabled, 0);
        }
        return 0;
    }
}
