/*
 * Stand-in for the RTC engine's EGL14 wrapper (a renderer, not rebuilt): its context holder.
 */
package com.netease.lava.webrtc;

public class EglBase14Impl {
    public static class Context implements EglBase.Context {
        private final android.opengl.EGLContext eglContext;

        public Context(android.opengl.EGLContext eglContext) {
            this.eglContext = eglContext;
        }

        @Override
        public Object getEglContext() {
            return eglContext;
        }
    }
}
