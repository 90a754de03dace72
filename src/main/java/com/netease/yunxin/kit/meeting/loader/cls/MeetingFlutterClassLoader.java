/*
 * Dex classloader for the meeting runtime that falls back to the application's classloader when
 * neither its parent nor its own archive supplies a class.
 */
package com.netease.yunxin.kit.meeting.loader.cls;

import android.content.Context;
import android.util.Log;

import dalvik.system.BaseDexClassLoader;

import java.io.File;

/**
 * 会议独立的 Classloader
 */
class MeetingFlutterClassLoader extends BaseDexClassLoader {

    private final static String TAG = "MeetingFlutterClassLoad";

    /**
     * The app's classloader, used only as the last lookup in findClass.
     */
    private final ClassLoader appClassLoader;

    public MeetingFlutterClassLoader(Context context, String dexFilePath,
            File optimizedDirectory,
            String librarySearchPath,
            ClassLoader parent) {
        super(dexFilePath, optimizedDirectory, librarySearchPath, parent);
        appClassLoader = context.getClassLoader();
    }

    /**
     * Reached only after the parent loader has failed. The archive is searched first, then
     * appClassLoader; if both miss, a ClassNotFoundException is thrown with the app loader's
     * failure as its cause.
     */
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        Class<?> clazz = null;
        Throwable fallbackThrowable = null;
        try {
            clazz = super.findClass(name);
        } catch (ClassNotFoundException ignore) {
            // fall back to the app classloader below
        }
        if (clazz == null) {
            try {
                clazz = appClassLoader.loadClass(name);
            } catch (ClassNotFoundException e) {
                fallbackThrowable = e;
            }
        }
        if (clazz == null) {
            Log.e(TAG, "class not found: " + name);
            throw new ClassNotFoundException(name, fallbackThrowable);
        }
        return clazz;
    }
}
