/*
 * Relays the session-message calls of the meeting message channel between the app and the Flutter
 * side. Outgoing requests pack their arguments into JSON and go through invokeMethod with a
 * FlutterResult that answers the caller's callback. Incoming notifications arrive in
 * onIncomingMethodCall, are decoded, acknowledged to Flutter, and then handed to every registered
 * listener. Adding, removing and notifying all lock the listener set itself, so a notification on
 * one thread and a registration on another never overlap.
 */
package com.netease.yunxin.kit.meeting.impl;

import com.netease.yunxin.kit.meeting.impl.converter.GsonConverters;
import com.netease.yunxin.kit.meeting.loader.IFlutterMessenger;
import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingGetMessageHistoryParams;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingMessageChannelListener;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingMessageChannelService;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingRecentSession;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingSessionMessage;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingSessionTypeEnum;
import com.netease.yunxin.kit.meeting.utils.JSONUtils;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards message-channel requests to the Flutter side and fans its notifications out to the
 * registered listeners. The listeners sit in a copy-on-write set, so adding one twice has no effect
 * and a listener may add or remove listeners while they are being called.
 */
class MeetingMessageChannelServiceInstance extends BaseService
    implements NEMeetingMessageChannelService {
  private static final String TAG = "MeetingMessageChannelServiceInstance#Java";

  private final Set<NEMeetingMessageChannelListener> channelListenerSet = new CopyOnWriteArraySet<>();

  @SuppressWarnings("checkstyle:FinalParameters")
  @Override
  public void onIncomingMethodCall(
      IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
    // Routes by method name; any name not matched here falls through to BaseService's handling.
    if ("notifyMeetingSessionMessageReceived".equals(call.method())) {
      notifyMeetingSessionMessageReceived(call, result);
    } else if ("notifyMeetingSessionMessageRecentChanged".equals(call.method())) {
      notifyMeetingSessionMessageRecentChanged(call, result);
    } else if ("notifyMeetingSessionMessageDeleted".equals(call.method())) {
      notifyMeetingSessionMessageDeleted(call, result);
    } else if ("notifyMeetingSessionMessageAllDeleted".equals(call.method())) {
      notifyMeetingSessionMessageAllDeleted(call, result);
    } else {
      super.onIncomingMethodCall(call, result);
    }
  }

  @Override
  public void addMeetingMessageChannelListener(NEMeetingMessageChannelListener listener) {
    // Locking the set on top of using a copy-on-write set keeps a registration from landing in the
    // middle of a notification loop on another thread. The same thread can still re-enter from
    // inside a listener callback because the lock is reentrant.
    synchronized (channelListenerSet) {
      channelListenerSet.add(listener);
    }
  }

  @Override
  public void removeMeetingMessageChannelListener(NEMeetingMessageChannelListener listener) {
    synchronized (channelListenerSet) {
      channelListenerSet.remove(listener);
    }
  }

  @Override
  public void queryUnreadMessageList(
      String sessionId, NECallback<List<NEMeetingSessionMessage>> callback) {
    // Sends {"sessionId": sessionId}; if put throws, the error is only logged and the request
    // still goes out with the object as it stands.
    JSONObject object = new JSONObject();

    try {
      object.put("sessionId", sessionId);
    } catch (JSONException e) {
      LogUtils.e(TAG, "queryUnreadMessageList: ", e);
    }

    // The list converter for NEMeetingSessionMessage is passed alongside the callback so the reply
    // can be delivered as typed messages rather than raw JSON.
    invokeMethod(
        "queryUnreadMessageList",
        object,
        new FlutterResult<>(
            GsonConverters.INSTANCE.listConverter(NEMeetingSessionMessage.class), callback));
  }

  @Override
  public void clearUnreadCount(String sessionId, NECallback<Void> callback) {
    // Same JSON shape and error handling as queryUnreadMessageList, but the callback only gets
    // code and message.
    JSONObject object = new JSONObject();

    try {
      object.put("sessionId", sessionId);
    } catch (JSONException e) {
      LogUtils.e(TAG, "clearUnreadCount: ", e);
    }

    invokeMethod("clearUnreadCount", object, new FlutterResult<>(callback));
  }

  @Override
  public void deleteAllSessionMessage(String sessionId, NECallback<Void> callback) {
    JSONObject object = new JSONObject();

    try {
      object.put("sessionId", sessionId);
    } catch (JSONException e) {
      LogUtils.e(TAG, "deleteAllSessionMessage: ", e);
    }

    invokeMethod("deleteAllSessionMessage", object, new FlutterResult<>(callback));
  }

  @Override
  public void getSessionMessagesHistory(
      NEMeetingGetMessageHistoryParams params, NECallback<List<NEMeetingSessionMessage>> callback) {
    // The params are serialized by NEMeetingGetMessageHistoryParams.toJson and sent as the whole
    // argument; the reply uses the same list converter as queryUnreadMessageList.
    invokeMethod(
        "getSessionMessagesHistory",
        NEMeetingGetMessageHistoryParams.toJson(params),
        new FlutterResult<>(
            GsonConverters.INSTANCE.listConverter(NEMeetingSessionMessage.class), callback));
  }

  private void notifyMeetingSessionMessageReceived(
      IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
    JSONObject object = (JSONObject) call.arguments();

    // A call without arguments is not rejected; listeners are simply called with a null message.
    NEMeetingSessionMessage message =
        object != null ? NEMeetingSessionMessage.fromJson(object) : null;
    // Flutter is acknowledged before any listener runs, so a slow or throwing listener cannot hold
    // back the reply.
    result.success(null);
    synchronized (channelListenerSet) {
      for (NEMeetingMessageChannelListener listener : channelListenerSet) {
        listener.onSessionMessageReceived(message);
      }
    }
  }

  private void notifyMeetingSessionMessageRecentChanged(
      IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
    JSONArray array = (JSONArray) call.arguments();

    List<NEMeetingRecentSession> list = new ArrayList<>();

    // requireNonNull throws NullPointerException when the call carries no array, and this happens
    // before any reply is sent. Entries that are not JSON objects are skipped, so [{...}, 5,
    // {...}] yields a list of two sessions.
    for (int i = 0; i < Objects.requireNonNull(array).length(); i++) {
      JSONObject object = array.optJSONObject(i);

      if (object != null) {
        list.add(NEMeetingRecentSession.fromJson(object));
      }
    }
    result.success(null);
    synchronized (channelListenerSet) {
      for (NEMeetingMessageChannelListener listener : channelListenerSet) {
        // Every listener receives the same list instance, so a listener that changes it changes
        // what later listeners see.
        listener.onSessionMessageRecentChanged(list);
      }
    }
  }

  private void notifyMeetingSessionMessageDeleted(
      IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
    JSONObject object = (JSONObject) call.arguments();

    NEMeetingSessionMessage message =
        object != null ? NEMeetingSessionMessage.fromJson(object) : null;
    result.success(null);
    synchronized (channelListenerSet) {
      for (NEMeetingMessageChannelListener listener : channelListenerSet) {
        listener.onSessionMessageDeleted(message);
      }
    }
  }

  private void notifyMeetingSessionMessageAllDeleted(
      IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
    JSONObject object = (JSONObject) call.arguments();

    String sessionId = JSONUtils.getString(object, "sessionId");
    // valueOf requires the sessionType string to equal an enum constant name exactly; any other
    // value throws IllegalArgumentException before Flutter is answered and before any listener is
    // called.
    NEMeetingSessionTypeEnum sessionType =
        NEMeetingSessionTypeEnum.valueOf(JSONUtils.getString(object, "sessionType"));

    result.success(null);
    synchronized (channelListenerSet) {
      for (NEMeetingMessageChannelListener listener : channelListenerSet) {
        listener.onSessionMessageAllDeleted(sessionId, sessionType);
      }
    }
  }

  @Override
  protected String getServiceName() {
    return "meetingMessageChannel";
  }
}
