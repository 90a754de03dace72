/*
 * Connects the Java screen-sharing API to a Flutter side reached through invokeMethod, and handles
 * the status changes Flutter pushes back. startScreenShare stores the projection Intent and the
 * audio option, sends the request to Flutter, and keeps the room id that Flutter returns. When
 * Flutter later reports the waiting status, the stored Intent and room id are used to start
 * capture on that room's RTC controller, and every registered listener gets the status. A start
 * call has to store the Intent before the waiting notification arrives; without a stored Intent,
 * capture is not started.
 */
package com.netease.yunxin.kit.meeting.impl;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

import com.netease.yunxin.kit.meeting.loader.IFlutterMessenger;
import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NEScreenSharingOptions;
import com.netease.yunxin.kit.meeting.sdk.NEScreenSharingParams;
import com.netease.yunxin.kit.meeting.sdk.NEScreenSharingService;
import com.netease.yunxin.kit.meeting.sdk.NEScreenSharingStatus;
import com.netease.yunxin.kit.meeting.sdk.NEScreenSharingStatusListener;
import com.netease.yunxin.kit.meeting.utils.LogUtils;
import com.netease.yunxin.kit.roomkit.api.NERoomContext;
import com.netease.yunxin.kit.roomkit.api.NERoomKit;
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
class ScreenSharingServiceInstance extends BaseService implements NEScreenSharingService {

    private static final String TAG = "ScreenSharingService#Java";

    /**
     * Zero-length array that gives the listener snapshot its element type; one shared instance
     * avoids allocating a new array for each notification.
     */
    private static final NEScreenSharingStatusListener[] STATUS_LISTENER =
            new NEScreenSharingStatusListener[0];

    /**
     * Guarded by its own monitor. Notifications copy it under that monitor and loop over the copy,
     * so a listener can add or remove listeners during a callback without breaking the loop.
     */
    private final Set<NEScreenSharingStatusListener> statusListenerSet = new HashSet<>();

    /**
     * Held weakly so this service does not keep the caller's Context alive;
     * ScreenSharingServiceCallback clears it when it reports a result.
     */
    private WeakReference<Context> contextOfRequester;

    /**
     * Last dispatched status, kept current by the listener that the constructor registers.
     */
    private NEScreenSharingStatus screenSharingStatus =
            NEScreenSharingStatus.SCREEN_SHARING_STATUS_IDLE;

    /**
     * Copied from the options of the latest start call and read when capture succeeds, to decide
     * whether device audio is captured too.
     */
    private boolean enableAudioShare;

    /**
     * Room id from Flutter's reply to the latest start call; used to look up the room context when
     * the waiting status arrives.
     */
    private String roomUuid;

    /**
     * Projection Intent from the latest start call, used for screen capture and, when audio
     * sharing is on, also for loopback recording.
     */
    private Intent intentData;

    ScreenSharingServiceInstance() {
        // This internal listener goes through the same dispatch as outside ones, so the cached
        // status also follows the second IDLE dispatch after a failed capture start.
        addScreenSharingStatusListener(
                event -> {
                    screenSharingStatus = event.status;
                });
    }

    /**
     * Passed both to startScreenShare and to enableLoopbackRecording; its onStop only logs, so no
     * status change is produced here when projection ends.
     */
    MediaProjection.Callback mediaProjectionCallback =
            new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                    LogUtils.e("startScreenShare", "mediaProjectionCallback onStop");
                }
            };

    /**
     * 消息派发由子类决定，定向自行处理
     *
     * @param call 接收到的命令
     */
    @Override
    public void onIncomingMethodCall(IFlutterMessenger.IMethodCall call, final IFlutterMessenger.IResult result) {
        String method = call.method();
        // Only this call is handled locally; every other method falls through to the base service.
        if ("notifyScreenSharingStatusChanged".equals(method)) {
            notifyScreenSharingStatusChanged(call, result);
        } else {
            super.onIncomingMethodCall(call, result);
        }
    }

    @Override
    public synchronized void addScreenSharingStatusListener(
            NEScreenSharingStatusListener listener) {
        synchronized (statusListenerSet) {
            statusListenerSet.add(listener);
        }
    }

    @Override
    public synchronized void removeScreenSharingStatusListener(
            NEScreenSharingStatusListener listener) {
        synchronized (statusListenerSet) {
            statusListenerSet.remove(listener);
        }
    }

    private void notifyScreenSharingStatusChanged(IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
        NEScreenSharingStatusListener[] listeners;
        final JSONObject arguments = (JSONObject) call.arguments();
        // A missing status defaults to 100, which mapIntToScreenSharingStatus turns into IDLE; a
        // missing arg becomes 0.
        final int status = arguments.optInt("status", 100);
        final int arg = arguments.optInt("arg");
        final NEScreenSharingStatusListener.Event event =
                new NEScreenSharingStatusListener.Event(mapIntToScreenSharingStatus(status), arg);

        // Flutter is answered at once, before capture starts or any listener runs.
        result.success(null);

        LogUtils.i(TAG, "notifyScreenSharingStatusChanged: " + event.status + "#" + event.arg);
        synchronized (statusListenerSet) {
            // Snapshot taken here; a listener added later misses this event, including the failure
            // dispatch that may follow.
            listeners = statusListenerSet.toArray(STATUS_LISTENER);
        }
        // Only the waiting status starts native capture; started, ended and idle are just
        // forwarded.
        if (event.status == NEScreenSharingStatus.SCREEN_SHARING_STATUS_WAITING) {
            NERoomContext roomContext =
                    NERoomKit.getInstance().getRoomService().getRoomContext(roomUuid);
            // If there is no room context for the stored room id, or no stored Intent, capture is
            // skipped and listeners still receive WAITING.
            if (roomContext != null && intentData != null) {
                final NERoomRtcController rtcController = roomContext.getRtcController();
                rtcController.startScreenShare(
                        intentData,
                        mediaProjectionCallback,
                        (code, msg, data) -> {
                            LogUtils.d("startScreenShare", "code: " + code);
                            // Any non-zero code is a failure. The same Event instance is reset to
                            // IDLE, Flutter is asked to stop, and once that replies (whatever its
                            // code) the snapshot of listeners is notified again. A listener that
                            // kept the earlier event therefore sees its status change.
                            if (code != 0) {
                                event.status = NEScreenSharingStatus.SCREEN_SHARING_STATUS_IDLE;
                                stopScreenShare(
                                        (code1, msg1, data1) -> {
                                            for (NEScreenSharingStatusListener listener : listeners) {
                                                listener.onScreenSharingStatusChanged(event);
                                            }
                                        });
                            } else if (enableAudioShare) {
                                // With audio sharing on, the recording signal volume is set to 0
                                // and loopback recording is enabled with the same Intent and
                                // callback.
                                rtcController.adjustRecordingSignalVolume(0);
                                rtcController.enableLoopbackRecording(
                                        true, intentData, mediaProjectionCallback);
                            }
                        });
            }
        }
        // Runs right after capture is requested; whether the capture result has already arrived by
        // then depends on the RTC controller.
        for (NEScreenSharingStatusListener listener : listeners) {
            listener.onScreenSharingStatusChanged(event);
        }
    }

    @Override
    public void startScreenShare(
            Context context,
            Intent data,
            NEScreenSharingParams params,
            NEScreenSharingOptions opts,
            NECallback<Void> cb) {
        this.handleScreenShareOptionAndParams(context, data, params, opts, "startScreenShare", cb);
    }

    @Override
    public void stopScreenShare(NECallback<Void> cb) {
        this.invokeMethod("stopScreenShare", null, new FlutterResult<>(cb));
    }

    private void handleScreenShareOptionAndParams(
            Context context,
            Intent data,
            NEScreenSharingParams params,
            NEScreenSharingOptions opts,
            String method,
            NECallback<Void> cb) {
        // Stored before the Flutter call so the Intent is in place when Flutter pushes the waiting
        // status.
        this.intentData = data;
        long now = System.currentTimeMillis();
        // context 需要防止内存泄露
        contextOfRequester = new WeakReference<>(context);
        JSONObject flutterParams = new JSONObject();
        JSONObject jParams;
        JSONObject jOpts;
        // A null options object is replaced by a default one, so enableAudioShare takes that
        // default.
        if (opts == null) {
            opts = new NEScreenSharingOptions();
        }
        try {
            jParams = new JSONObject();
            jParams.put("displayName", params.displayName);
            jParams.put("sharingCode", params.sharingCode);
            flutterParams.put("params", jParams);

            jOpts = new JSONObject();
            jOpts.put("enableAudioShare", opts.enableAudioShare);
            enableAudioShare = opts.enableAudioShare;
            flutterParams.put("opts", jOpts);

            flutterParams.put("startTime", now);

        } catch (JSONException e) {
            // The exception is only printed; the request is still sent with whatever fields were
            // put before the failure.
            e.printStackTrace();
        }

        // The reply's data is the room id, stored even when the code is non-zero. cb receives the
        // code and message with null data.
        invokeMethod(method, flutterParams, new FlutterResult<String>((code, msg, roomUuid) -> {
            ScreenSharingServiceInstance.this.roomUuid = roomUuid;
            cb.onResult(code, msg, null);
        }));
    }

    /**
     * Flutter codes map as 1 waiting, 2 started and 3 ended; any other value, such as the default
     * 100 or 0, becomes IDLE.
     */
    private static NEScreenSharingStatus mapIntToScreenSharingStatus(int status) {
        switch (status) {
            case 1:
                return NEScreenSharingStatus.SCREEN_SHARING_STATUS_WAITING;
            case 2:
                return NEScreenSharingStatus.SCREEN_SHARING_STATUS_STARTED;
            case 3:
                return NEScreenSharingStatus.SCREEN_SHARING_STATUS_ENDED;
            default:
                return NEScreenSharingStatus.SCREEN_SHARING_STATUS_IDLE;
        }
    }

    @Override
    protected String getServiceName() {
        return "screenSharing";
    }

    /**
     * Logs the outcome and elapsed time of an operation, then forwards the result. start is taken
     * when the wrapper is built, so elapsed runs from construction to reply.
     */
    private class ScreenSharingServiceCallback implements NECallback<Void> {
        final long start = System.currentTimeMillis();

        final Context context;
        final String prefix;

        NECallback<Void> forwardTo;

        ScreenSharingServiceCallback(Context context, String prefix, NECallback<Void> forwardTo) {
            this.context = context;
            this.prefix = prefix;
            this.forwardTo = forwardTo;
        }

        @Override
        public void onResult(int code, String msg, Void data) {
            // clear context
            contextOfRequester = null;

            // Only code 0 counts as success. For example, prefix "start" with code 0 logs "start
            // success, elapsed=…ms".
            final boolean success = code == 0;
            final String message = prefix + (success ? " success" : " error");
            final long elapsed = System.currentTimeMillis() - start;
            LogUtils.e(TAG, message + ", elapsed=" + elapsed + "ms");

            // With no forwardTo, the result is only logged.
            if (forwardTo != null) {
                forwardTo.onResult(code, msg, data);
            }
        }
    }
}
