/*
 * Holds a weak reference to the most recently registered meeting activity, so callers can check
 * for a live meeting screen without keeping it from being garbage collected. A reference counts as
 * alive only while it is uncollected, not finishing and not destroyed.
 */
package com.netease.yunxin.kit.meeting.impl;

import android.app.Activity;

import com.netease.yunxin.kit.meeting.ui.NEMeetingActivity;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

import java.lang.ref.WeakReference;

public class MeetingActivityRefWatcher {

    private static WeakReference<NEMeetingActivity> sRef;

    public static void addReference(NEMeetingActivity activity) {
        // A still-live earlier instance is only logged. The new activity replaces it regardless.
        if (hasAliveReference()) {
            LogUtils.e("MeetingActivityRefWatcher", "Unexpected instance count");
        }
        sRef = new WeakReference<>(activity);
    }

    public static boolean hasAliveReference() {
        Activity activity = sRef != null ? sRef.get() : null;
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static Activity getAliveActivity() {
        Activity activity = sRef != null ? sRef.get() : null;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        }
        return null;
    }
}
