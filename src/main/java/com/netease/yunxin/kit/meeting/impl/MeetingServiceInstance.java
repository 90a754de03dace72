/*
 * Bridges the meeting service to the Flutter side. Start and join requests go to MeetingHelper,
 * while leave, info, minimize and fullscreen calls go through invokeMethod; status changes,
 * injected menu clicks and page requests come back through onIncomingMethodCall. The current
 * status is kept by a listener the constructor registers in the same set as the app's listeners,
 * and getMeetingStatus and returnToMeeting read it. startMeeting, joinMeeting and
 * anonymousJoinMeeting remember the requesting context weakly, so a later openMeetingPage call can
 * launch the meeting activity from it.
 */
package com.netease.yunxin.kit.meeting.impl;

import android.app.Activity;
import android.content.Context;

import com.netease.yunxin.kit.meeting.impl.menu.MenuItemUtils;
import com.netease.yunxin.kit.meeting.impl.model.MeetingInfoImpl;
import com.netease.yunxin.kit.meeting.loader.IFlutterMessenger;
import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NEJoinMeetingOptions;
import com.netease.yunxin.kit.meeting.sdk.NEJoinMeetingParams;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingError;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingInfo;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingOnInjectedMenuItemClickListener;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingService;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingStatus;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingStatusListener;
import com.netease.yunxin.kit.meeting.sdk.NEStartMeetingOptions;
import com.netease.yunxin.kit.meeting.sdk.NEStartMeetingParams;
import com.netease.yunxin.kit.meeting.sdk.menu.NEMeetingMenuItem;
import com.netease.yunxin.kit.meeting.sdk.menu.NEMenuClickInfo;
import com.netease.yunxin.kit.meeting.sdk.menu.NEMenuStateController;
import com.netease.yunxin.kit.meeting.sdk.menu.NEStatefulMenuClickInfo;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused"})
class MeetingServiceInstance extends BaseService implements NEMeetingService {
  private static final String TAG = "MeetingService#Java";
  // Zero-length template for toArray, which then allocates an array of the set's exact size on
  // each call.
  private static final NEMeetingStatusListener[] STATUS_LISTENER = new NEMeetingStatusListener[0];

  // Starts idle and changes only through the listener registered in the constructor.
  private NEMeetingStatus meetingStatus = NEMeetingStatus.MEETING_STATUS_IDLE;
  // A plain HashSet, so every access locks it, and notification works on a copy.
  private final Set<NEMeetingStatusListener> statusListenerSet = new HashSet<>();

  // Held weakly so the caller's context can still be collected; it is replaced on every start or
  // join call.
  private WeakReference<Context> contextOfRequester;

  private NEMeetingOnInjectedMenuItemClickListener onMenuItemClickListener;

  MeetingServiceInstance() {
    // Registered first so meetingStatus follows every status event. Because HashSet order is not
    // fixed, other listeners cannot count on getMeetingStatus already showing the new status
    // inside their own callback.
    addMeetingStatusListener(event -> meetingStatus = event.status);
  }

  @SuppressWarnings("checkstyle:FinalParameters")
  @Override
  public void onIncomingMethodCall(
      IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
    if ("notifyMeetingStatusChanged".equals(call.method())) {
      notifyMeetingStatusChanged(call, result);
    } else if ("notifyMeetOnInjectedMenuItemClicked".equals(call.method())) {
      notifyMeetingInjectedMenuItemClick(call, result);
    } else if ("openMeetingPage".equals(call.method())) {
      // Prefers the context of the last start or join call while it is still alive, and otherwise
      // uses the service's own context from getContext.
      Context ctx =
          contextOfRequester != null && contextOfRequester.get() != null
              ? contextOfRequester.get()
              : getContext();
      MeetingActivityLauncher.launchMeetingActivity(ctx);
      result.success(null);
    } else if ("minimize".equals(call.method())) {
      // Only acts when a meeting activity is alive; moveTaskToBack(false) moves the task only if
      // that activity is the root of its task. Flutter is answered with success either way.
      Activity aliveActivity = MeetingActivityRefWatcher.getAliveActivity();
      if (aliveActivity != null) {
        aliveActivity.moveTaskToBack(false);
      }
      result.success(null);
    } else {
      super.onIncomingMethodCall(call, result);
    }
  }

  @Override
  public synchronized void addMeetingStatusListener(NEMeetingStatusListener listener) {
    // Notification locks only the set, not the service, so it is this set lock that keeps add and
    // remove apart from the snapshot taken there.
    synchronized (statusListenerSet) {
      statusListenerSet.add(listener);
    }
  }

  @Override
  public synchronized void removeMeetingStatusListener(NEMeetingStatusListener listener) {
    synchronized (statusListenerSet) {
      statusListenerSet.remove(listener);
    }
  }

  @Override
  public void updateInjectedMenuItem(NEMeetingMenuItem item, NECallback<Void> callback) {
    LogUtils.i(TAG, "updateInjectedMenuItem: " + item);
    JSONObject object = MenuItemUtils.menuItem2Json(item);

    // A null JSON means MenuItemUtils could not convert the item. The callback gets a parameter
    // error at once and nothing is sent to Flutter, so callback must not be null here.
    if (object == null) {
      callback.onResult(NEMeetingError.ERROR_CODE_PARAM_ERROR, "menu item not valid", null);
      return;
    }

    invokeMethod(NEMethodNamConstant.UPDATE_INJECTED_MENU_ITEM, object, new FlutterResult<>(callback));
  }

  @Override
  public void getCurrentMeetingInfo(NECallback<NEMeetingInfo> callback) {
    invokeMethod(
        NEMethodNamConstant.GET_CURRENT_MEETING_INFO_METHOD_NAME, null, new FlutterResult<>(callback));
  }

  @Override
  public void leaveCurrentMeeting(boolean closeIfHost, NECallback<Void> callback) {
    JSONObject object = new JSONObject();

    try {
      object.put("closeIfHost", closeIfHost);
    } catch (JSONException e) {
      LogUtils.e(TAG, "leaveCurrentMeeting: " + e.getMessage());
    }

    invokeMethod("leaveCurrentMeeting", object, new FlutterResult<>(callback));
  }

  private void notifyMeetingInjectedMenuItemClick(
      IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
    // Assumes the arguments are a JSON object; the meetingInfo part is optional and stays null
    // when absent.
    JSONObject argumentJSONObject = (JSONObject) call.arguments();
    NEMenuClickInfo clickInfo =
        MenuItemUtils.json2ClickInfo(argumentJSONObject.optJSONObject("clickInfo"));

    JSONObject meetingInfoJson = argumentJSONObject.optJSONObject("meetingInfo");
    NEMeetingInfo meetingInfo = null;
    if (meetingInfoJson != null) {
      meetingInfo = new MeetingInfoImpl(meetingInfoJson);
    }

    LogUtils.i(
        TAG,
        "notifyMeetingCustomMenuItemClick: "
            + clickInfo
            + "#"
            + (meetingInfo == null ? "" : meetingInfo.toString()));

    // The reply to Flutter depends on the case. With a listener and a stateful click, it waits for
    // the app to call the controller and sends the value given there, ignoring subScene. With a
    // listener and any other click, it is true once the listener returns. With no listener, it is
    // true at once. A stateful click therefore stays pending on the Flutter side until the
    // controller is called.
    NEMenuStateController controller = null;
    if (onMenuItemClickListener != null) {

      if (clickInfo instanceof NEStatefulMenuClickInfo) {
        controller =
            (value, subScene) -> {
              result.success(value);
            };
      }

      onMenuItemClickListener.onInjectedMenuItemClick(
          MeetingActivityRefWatcher.getAliveActivity(), clickInfo, meetingInfo, controller);
      if (controller == null) {
        result.success(true);
      }
    } else {
      result.success(true);
    }
  }

  @SuppressWarnings("checkstyle:FinalParameters")
  private void notifyMeetingStatusChanged(
      IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
    JSONObject object = (JSONObject) call.arguments();
    // A missing status defaults to 100, which mapIntToMeetingStatus turns into
    // MEETING_STATUS_UNKNOWN; a missing arg reads as 0.
    NEMeetingStatusListener.Event event =
        new NEMeetingStatusListener.Event(
            mapIntToMeetingStatus(object.optInt("status", 100)), object.optInt("arg"), null);
    // Flutter is answered before any listener is told.
    result.success(null);

    LogUtils.i(TAG, "onMeetingStatusChanged: " + event.status + "#" + event.arg);

    NEMeetingStatusListener[] listeners;
    // Copying under the lock and calling outside it lets a listener add or remove listeners
    // without ConcurrentModificationException, and keeps the lock free while callbacks run.
    synchronized (statusListenerSet) {
      listeners = statusListenerSet.toArray(STATUS_LISTENER);
    }

    for (NEMeetingStatusListener listener : listeners) {
      listener.onMeetingStatusChanged(event);
    }
  }

  @Override
  public void startMeeting(
      Context context,
      NEStartMeetingParams params,
      NEStartMeetingOptions options,
      NECallback<Void> callback) {
    // Remembered for a later openMeetingPage call; MeetingHelper handles the rest, given this
    // service.
    contextOfRequester = new WeakReference<>(context);
    MeetingHelper.handleMeetingOptionAndParams(
        context, params, options, "startMeeting", "startMeeting", callback, this);
  }

  @Override
  public void joinMeeting(
      Context context,
      NEJoinMeetingParams params,
      NEJoinMeetingOptions options,
      NECallback<Void> callback) {
    contextOfRequester = new WeakReference<>(context);
    MeetingHelper.handleMeetingOptionAndParams(
        context, params, options, "joinMeeting", "joinMeeting", callback, this);
  }

  @Override
  public void anonymousJoinMeeting(
      Context context,
      NEJoinMeetingParams params,
      NEJoinMeetingOptions options,
      NECallback<Void> callback) {
    contextOfRequester = new WeakReference<>(context);
    MeetingHelper.handleMeetingOptionAndParams(
        context,
        params,
        options,
        "anonymousJoinMeeting",
        "anonymousJoinMeeting",
        callback,
        this);
  }

  @Override
  public void minimizeCurrentMeeting(NECallback<Void> callback) {
    invokeMethod("minimizeCurrentMeeting", null, new FlutterResult<>(callback));
  }

  @Override
  public void fullscreenCurrentMeeting(NECallback<Void> callback) {
    invokeMethod("fullscreenCurrentMeeting", null, new FlutterResult<>(callback));
  }

  @Override
  public boolean returnToMeeting(Context context) {
    LogUtils.i(TAG, "returnToMeeting");

    // Refuses only when there is neither a live meeting activity nor an active status; either one
    // alone is enough to try launching.
    if (!MeetingActivityRefWatcher.hasAliveReference()
        && !NEMeetingStatus.isMeetingActive(meetingStatus)) {
      LogUtils.e(TAG, "Cannot return to meeting due to no no-going meeting.");
      return false;
    }

    // Returns true only when the launcher reports Boolean.TRUE.
    return MeetingActivityLauncher.launchMeetingActivity(context) == Boolean.TRUE;
  }

  @Override
  public Class<?> getMeetingActivityClass() {
    return MeetingActivityLauncher.getMeetingActivityClass();
  }

  @Override
  public void setMeetingActivityClass(Class<? extends Activity> meetingActivityClass) {
    MeetingActivityLauncher.setMeetingActivityClass(meetingActivityClass);
  }

  private static NEMeetingStatus mapIntToMeetingStatus(int status) {
    // Maps Flutter status codes; for example 4 gives MEETING_STATUS_INMEETING_MINIMIZED, and any
    // code not listed, such as 7 or the default 100, gives MEETING_STATUS_UNKNOWN.
    switch (status) {
      case 1:
        return NEMeetingStatus.MEETING_STATUS_WAITING;
      case 2:
        return NEMeetingStatus.MEETING_STATUS_CONNECTING;
      case 3:
        return NEMeetingStatus.MEETING_STATUS_INMEETING;
      case 4:
        return NEMeetingStatus.MEETING_STATUS_INMEETING_MINIMIZED;
      case 5:
        return NEMeetingStatus.MEETING_STATUS_IN_WAITING_ROOM;
      case 6:
        return NEMeetingStatus.MEETING_STATUS_DISCONNECTING;
      case -1:
        return NEMeetingStatus.MEETING_STATUS_FAILED;
      case 0:
        return NEMeetingStatus.MEETING_STATUS_IDLE;
      default:
        return NEMeetingStatus.MEETING_STATUS_UNKNOWN;
    }
  }

  @Override
  public NEMeetingStatus getMeetingStatus() {
    return meetingStatus;
  }

  @Override
  protected String getServiceName() {
    return "meeting";
  }

  @Override
  public void setOnInjectedMenuItemClickListener(
      NEMeetingOnInjectedMenuItemClickListener listener) {
    // Only one listener is kept and a new one replaces it; passing null makes every click reply
    // true without calling anything.
    this.onMenuItemClickListener = listener;
  }
}
