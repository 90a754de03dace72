/*
 * Stand-in for the RTC engine's EGL10 wrapper (a renderer, not rebuilt): its context holder.
 */
package com.netease.lava.webrtc;

public class EglBase10Impl {
    public static class Context implements EglBase.Context {
        private final javax.microedition.khronos.egl.EGLContext eglContext;

        public Context(javax.microedition.khronos.egl.EGLContext eglContext) {
            this.eglContext = eglContext;
        }

        @Override
        public Object getEglContext() {
            return eglContext;
        }
    }
}
