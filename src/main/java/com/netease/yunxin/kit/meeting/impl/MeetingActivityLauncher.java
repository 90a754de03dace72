/*
 * Starts the meeting activity and keeps static launch state. The activity class is configurable
 * and falls back to NEMeetingActivity. A pending-launch flag is set by both launch methods and
 * cleared only by finishLaunchRequest. The launch methods return Boolean.TRUE on success or the
 * exception message on failure, which MeetingHelper checks by reference against Boolean.TRUE.
 * returnToMeetingIfExist starts an activity only while MeetingActivityRefWatcher reports a live
 * one.
 */
package com.netease.yunxin.kit.meeting.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.yunxin.kit.meeting.ui.NEMeetingActivity;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

public class MeetingActivityLauncher {

    private static final Class<?> DEFAULT_MEETING_ACTIVITY_CLASS = NEMeetingActivity.class;
    private static final String TAG = "MeetingActivityLauncher";

    /**
     * Set before startActivity is attempted, so it stays true even after a failed start until
     * finishLaunchRequest is called.
     */
    private static boolean hasLaunchRequest = false;
    /**
     * Replaced through setMeetingActivityClass. All intents here, and both class-name getters,
     * read it through getMeetingActivityClass.
     */
    private static Class<?> meetingActivityClass = NEMeetingActivity.class;
    public static final String LAUNCH_TYPE_KEY = "launch-type";
    public static final String LAUNCH_TYPE_RETURN_TO = "return-to";

    public static Object launchMeetingActivity(Context context) {
        hasLaunchRequest = true;
        Intent intent = new Intent(context, MeetingActivityLauncher.getMeetingActivityClass());
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return Boolean.TRUE;
        } catch (Throwable e) {
            e.printStackTrace();
            // The message may be null. MeetingHelper then substitutes "Launch activity error".
            return e.getMessage();
        }
    }

    public static Object launchMeetingActivityByPIP(Context context) {
        hasLaunchRequest = true;
        Intent intent = new Intent(context, MeetingActivityLauncher.getMeetingActivityClass());
        if (!(context instanceof Activity)) {
            // Combined with NEW_TASK, CLEAR_TASK clears any existing task of the activity before
            // it starts. Both flags are added only for non-Activity contexts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            context.startActivity(intent);
            return Boolean.TRUE;
        } catch (Throwable e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    public static String getMeetingActivityClassName() {
        return getMeetingActivityClass().getName();
    }

    public static String getMeetingActivityClassCanonicalName() {
        return getMeetingActivityClass().getCanonicalName();
    }

    public static void returnToMeetingIfExist(Context context) {
        if (MeetingActivityRefWatcher.hasAliveReference()) {
            Intent intent = new Intent(context, MeetingActivityLauncher.getMeetingActivityClass());
            // Unlike the launch methods, this tags the intent with LAUNCH_TYPE_RETURN_TO under
            // LAUNCH_TYPE_KEY and leaves hasLaunchRequest untouched.
            intent.putExtra(LAUNCH_TYPE_KEY, LAUNCH_TYPE_RETURN_TO);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Not wrapped in try, so a startActivity exception propagates to the caller.
            context.startActivity(intent);
        } else {
            LogUtils.e(TAG, "Cannot return to meeting due to no no-going meeting.");
        }
    }

    public static void finishLaunchRequest() {
        hasLaunchRequest = false;
    }

    public static Class<?> getMeetingActivityClass() {
        return meetingActivityClass;
    }

    public static boolean hasLaunchRequest() {
        return hasLaunchRequest;
    }

    public static void setMeetingActivityClass(Class<? extends Activity> clazz) {
        // Passing null restores NEMeetingActivity.
        meetingActivityClass = clazz != null ? clazz : DEFAULT_MEETING_ACTIVITY_CLASS;
    }
}
