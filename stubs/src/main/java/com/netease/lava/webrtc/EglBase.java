/*
 * Stand-in for the RTC engine's EGL wrapper (a renderer, not rebuilt): it hands out the EGL
 * context that the current thread has, which is none without a GPU.
 */
package com.netease.lava.webrtc;

import android.opengl.EGL14;

public class EglBase {
    public interface Context {
        Object getEglContext();
    }

    private final Context context = () -> EGL14.eglGetCurrentContext();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
