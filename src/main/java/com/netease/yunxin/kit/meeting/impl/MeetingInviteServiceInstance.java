/*
 * Bridges meeting-invite features between the host app and the Flutter side. An incoming
 * "notifyMeetingInviteStatusChanged" call is decoded from JSON into a status, a meeting id and
 * optional invite info, then passed to every registered listener; any other incoming method goes
 * to the base class. Outgoing, rejectInvite sends the meeting id through invokeMethod, and
 * acceptInvite hands the join request to MeetingHelper. The listener set is guarded by its own
 * monitor, and a listener added in the constructor keeps the latest status in a field.
 */
package com.netease.yunxin.kit.meeting.impl;

import android.content.Context;

import com.netease.yunxin.kit.meeting.impl.model.MeetingInviteInfo;
import com.netease.yunxin.kit.meeting.loader.IFlutterMessenger;
import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NEJoinMeetingOptions;
import com.netease.yunxin.kit.meeting.sdk.NEJoinMeetingParams;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingInviteService;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingInviteStatus;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingInviteStatusListener;
import com.netease.yunxin.kit.meeting.utils.JSONUtils;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class MeetingInviteServiceInstance extends BaseService implements NEMeetingInviteService{

    private static final String TAG = "MeetingInviteServiceInstance#Java";

    @Override
    protected String getServiceName() {
        // The returned name is the same key under which MeetingKitInstance caches this service.
        return "meetingInvite";
    }

    @Override
    public void onIncomingMethodCall(IFlutterMessenger.IMethodCall methodCall, IFlutterMessenger.IResult result) {
        // Only this one method name is handled here; every other name falls through to
        // BaseService.
        if ("notifyMeetingInviteStatusChanged".equals(methodCall.method())) {
            notifyMeetingInviteStatusChanged(methodCall, result);
        } else {
            super.onIncomingMethodCall(methodCall, result);
        }
    }

    /**
     * A zero-length typed array given to toArray makes the result an array of the listener type,
     * sized to the set; one shared static instance avoids allocating a new empty array on each
     * dispatch.
     */
    private static final NEMeetingInviteStatusListener[] STATUS_LISTENER = new NEMeetingInviteStatusListener[0];
    /**
     * Starts as UNKNOWN and is overwritten by the constructor's listener on each status
     * notification.
     */
    private NEMeetingInviteStatus meetingInviteStatus = NEMeetingInviteStatus.MEETING_INVITE_STATUS_UNKNOWN;
    /**
     * Being a HashSet, adding the same listener twice keeps one entry, and a single remove drops
     * it; dispatch order follows hash order, not registration order.
     */
    private final Set<NEMeetingInviteStatusListener> statusListenerSet = new HashSet<>();

    MeetingInviteServiceInstance() {
        // Registered through the normal add path, so this field update is dispatched like any
        // other listener and can be removed only by the same lambda reference.
        addMeetingInviteStatusListener((status, meetingInviteUniqueId, inviteInfo) -> meetingInviteStatus = status);
    }

    @Override
    public void addMeetingInviteStatusListener(NEMeetingInviteStatusListener listener) {
        synchronized (statusListenerSet) {
            statusListenerSet.add(listener);
        }
    }

    @Override
    public void removeMeetingInviteStatusListener(NEMeetingInviteStatusListener listener) {
        synchronized (statusListenerSet) {
            statusListenerSet.remove(listener);
        }
    }


    private void notifyMeetingInviteStatusChanged(IFlutterMessenger.IMethodCall methodCall, IFlutterMessenger.IResult result) {
        // The arguments are expected to arrive as a JSONObject.
        JSONObject arguments = (JSONObject) methodCall.arguments();
        JSONObject inviteInfoJson = arguments.optJSONObject("inviteInfo");
        MeetingInviteInfo inviteInfo = null;
        // When "inviteInfo" is absent or not an object, inviteInfo stays null and listeners
        // receive null.
        if (inviteInfoJson != null) {
            inviteInfo = MeetingInviteInfo.fromJson(inviteInfoJson);
        }
        // The Flutter caller is answered before any listener runs, so slow or throwing listeners
        // do not delay or alter the reply.
        result.success(null);
        // A missing "status" defaults to 100, which lies outside 1..8 and so maps to UNKNOWN.
        NEMeetingInviteStatus status = mapIntToMeetingInviteStatus(arguments.optInt("status", 100));
        String meetingId = JSONUtils.getString(arguments, "meetingId");
        LogUtils.i(TAG, "notifyMeetingInviteStatusChanged: " + status + " " + meetingId + ", " + inviteInfo);
        // Snapshot the listeners so they are notified outside the lock
        NEMeetingInviteStatusListener[] listeners;
        synchronized (statusListenerSet) {
            listeners = statusListenerSet.toArray(STATUS_LISTENER);
        }

        for (NEMeetingInviteStatusListener listener : listeners) {
            listener.onMeetingInviteStatusChanged(status, meetingId, inviteInfo);
        }
    }

    @Override
    public void rejectInvite(long meetingId, NECallback<Void> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("meetingId", meetingId);
        } catch (JSONException e) {
            LogUtils.e(TAG, "rejectInvite: ", e);
        }
        // FlutterResult delivers the Flutter reply to the caller's callback.
        invokeMethod("rejectInvite", params, new FlutterResult<>(callback));
    }

    @Override
    public void acceptInvite(Context context, NEJoinMeetingParams params, NEJoinMeetingOptions options, NECallback<Void> callback) {
        // The context, params, options and callback go unchanged to MeetingHelper, together with
        // the two name strings and this service.
        MeetingHelper.handleMeetingOptionAndParams(context, params, options, "acceptInvite", "JoinInviteMeeting", callback, this);
    }

    /**
     * Maps wire codes 1 to 8 in order; for example 3 gives REJECTED, while 0, negatives and
     * anything above 8 give UNKNOWN.
     */
    private static NEMeetingInviteStatus mapIntToMeetingInviteStatus(int value) {
        switch (value) {
            case 1:
                return NEMeetingInviteStatus.MEETING_INVITE_STATUS_WAITING_CALL;
            case 2:
                return NEMeetingInviteStatus.MEETING_INVITE__STATUS_CALLING;
            case 3:
                return NEMeetingInviteStatus.MEETING_INVITE_STATUS_REJECTED;
            case 4:
                return NEMeetingInviteStatus.MEETING_INVITE_STATUS_NO_ANSWER;
            case 5:
                return NEMeetingInviteStatus.MEETING_INVITE_STATUS_ERROR;
            case 6:
                return NEMeetingInviteStatus.MEETING_INVITE_STATUS_REMOVED;
            case 7:
                return NEMeetingInviteStatus.MEETING_INVITE_STATUS_CANCELED;
            case 8:
                return NEMeetingInviteStatus.MEETING_INVITE_STATUS_WAITING_JOINED;
            default:
                return NEMeetingInviteStatus.MEETING_INVITE_STATUS_UNKNOWN;
        }
    }
}
