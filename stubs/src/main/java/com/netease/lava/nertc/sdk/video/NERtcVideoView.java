/*
 * Stand-in for the RTC engine's video view (a renderer, not rebuilt): a plain view that keeps the
 * render settings it is given.
 */
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.view.View;

import com.netease.lava.api.IVideoRender;

public class NERtcVideoView extends View implements IVideoRender {
    private boolean mirror;
    private boolean mediaOverlay;
    private ScalingType scalingType = ScalingType.SCALE_ASPECT_BALANCED;

    public NERtcVideoView(Context context) {
        super(context);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    @Override
    public boolean isMirror() {
        return mirror;
    }

    @Override
    public int getVideoBufferType() {
        return 0;
    }

    public void setZOrderMediaOverlay(boolean mediaOverlay) {
        this.mediaOverlay = mediaOverlay;
    }

    public boolean isZOrderMediaOverlay() {
        return mediaOverlay;
    }

    public void setScalingType(ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public ScalingType getScalingType() {
        return scalingType;
    }
}
