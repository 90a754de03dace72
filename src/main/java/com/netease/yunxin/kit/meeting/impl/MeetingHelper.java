/*
 * Serializes meeting params and options into a JSON payload {"params", "opts", "startTime"} and
 * sends it through BaseService.invokeMethod under the given command. The reply goes through
 * FlutterResult into MeetingServiceCallback. On code 0 that callback launches the meeting
 * activity, then forwards the possibly rewritten result to the caller. Invalid controls or menu
 * items stop the call early with ERROR_CODE_PARAM_ERROR and nothing is sent.
 */
package com.netease.yunxin.kit.meeting.impl;

import android.content.Context;
import android.text.TextUtils;

import com.netease.yunxin.kit.meeting.impl.menu.MenuItemUtils;
import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingChatroomConfig;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingControl;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingError;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingIdDisplayOption;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingOptions;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingParams;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingRoleType;
import com.netease.yunxin.kit.meeting.sdk.NESettingsService;
import com.netease.yunxin.kit.meeting.sdk.NEStartMeetingOptions;
import com.netease.yunxin.kit.meeting.sdk.NEStartMeetingParams;
import com.netease.yunxin.kit.meeting.sdk.NEWindowMode;
import com.netease.yunxin.kit.meeting.sdk.menu.NEMeetingMenuItem;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingHelper {

  private static final String TAG = "MeetingHelper#Java";

  /**
   * Wraps the caller's callback. It launches the meeting activity only on success and turns a
   * launch failure into ERROR_CODE_FAILED.
   */
  private static class MeetingServiceCallback implements NECallback<Void> {

    /**
     * Captured at construction, just before invokeMethod, so the logged elapsed time covers the
     * whole remote round trip.
     */
    final long start = System.currentTimeMillis();
    final Context context;
    final String prefix;
    NECallback<Void> forwardTo;

    MeetingServiceCallback(Context context, String prefix, NECallback<Void> forwardTo) {
      this.context = context;
      this.prefix = prefix;
      this.forwardTo = forwardTo;
    }

    @Override
    public void onResult(int code, String msg, Void data) {
      boolean success = code == 0;
      LogUtils.e(TAG, prefix + (success ? " success" : " error") + ", elapsed=" + (System.currentTimeMillis() - start) + "ms");
      if (success) {
        Object result = MeetingActivityLauncher.launchMeetingActivity(context);
        // Reference comparison works because the launcher returns the Boolean.TRUE constant. For
        // example, a launch that throws with message "x" is forwarded as (ERROR_CODE_FAILED, "x").
        if (result != Boolean.TRUE) {
          msg = result != null ? result.toString() : "Launch activity error";
          code = NEMeetingError.ERROR_CODE_FAILED;
        }
      }
      // With no forward target, the activity is still launched but the result is dropped.
      if (forwardTo != null) {
        forwardTo.onResult(code, msg, data);
      }
    }
  }

  /**
   * params must be non-null because it is dereferenced unconditionally. The early-return paths
   * call callback directly, so callback must be non-null when validation can fail.
   */
  static void handleMeetingOptionAndParams(Context context, NEMeetingParams params, NEMeetingOptions options, String cmd, String prefix, NECallback<Void> callback, BaseService service) {
    long start = System.currentTimeMillis();
    JSONObject flutterParams = new JSONObject();
    try {
      // Without caller options, the audio, video, elapsed-time, spotlight, whiteboard and mirror
      // flags come from the settings service. Every other field keeps its NEMeetingOptions
      // default.
      if (options == null) {
        NEMeetingKit instance = NEMeetingKit.getInstance();
        NESettingsService settingsService = instance.getSettingsService();
        options = new NEMeetingOptions();
        options.noVideo = !settingsService.isTurnOnMyVideoWhenJoinMeetingEnabled();
        options.noAudio = !settingsService.isTurnOnMyAudioWhenJoinMeetingEnabled();
        options.showMeetingTime = settingsService.isShowMyMeetingElapseTimeEnabled();
        options.enableSpeakerSpotlight = settingsService.isSpeakerSpotlightEnabled();
        options.enableTransparentWhiteboard = settingsService.isTransparentWhiteboardEnabled();
        options.enableFrontCameraMirror = settingsService.isFrontCameraMirrorEnabled();
      }

      JSONObject paramsData = new JSONObject();
      // Android's JSONObject.put with a null value removes the mapping, so null name, avatar,
      // number or password fields are simply absent from the payload.
      paramsData.put("displayName", params.displayName);
      paramsData.put("avatar", params.avatar);
      paramsData.put("meetingNum", params.meetingNum);
      paramsData.put("password", params.password);

      // tag and extraData are sent only when non-empty, whereas subject is sent whenever non-null,
      // even if empty.
      if (!TextUtils.isEmpty(params.tag)) {
        paramsData.put("tag", params.tag);
      }

      if (params instanceof NEStartMeetingParams) {
        NEStartMeetingParams startMeetingParams = (NEStartMeetingParams) params;
        if (startMeetingParams.subject != null) {
          paramsData.put("subject", startMeetingParams.subject);
        }
        if (!TextUtils.isEmpty(startMeetingParams.extraData)) {
          paramsData.put("extraData", startMeetingParams.extraData);
        }

        if (startMeetingParams.controls != null
            && !startMeetingParams.controls.isEmpty()) {
          // The whole list is validated before any control is serialized, so one invalid control
          // rejects the entire call.
          if (!NEMeetingControl.validateControlList(startMeetingParams.controls)) {
            callback.onResult(
                NEMeetingError.ERROR_CODE_PARAM_ERROR, "controls not valid", null);
            return;
          }

          JSONArray controlListArray = new JSONArray();
          for (int i = 0; i < startMeetingParams.controls.size(); i++) {
            JSONObject controlArray = startMeetingParams.controls.get(i).toJson();
            controlListArray.put(controlArray);
          }
          paramsData.put("controls", controlListArray);
        }

        if (startMeetingParams.roleBinds != null
            && !startMeetingParams.roleBinds.isEmpty()) {
          JSONObject roleBindsObject = new JSONObject();
          for (String role : startMeetingParams.roleBinds.keySet()) {
            NEMeetingRoleType bindRole = startMeetingParams.roleBinds.get(role);
            // Entries with a null role are skipped. Each remaining user key maps to its role's
            // getRoleType value.
            if (bindRole != null) roleBindsObject.put(role, bindRole.getRoleType());
          }
          paramsData.put("roleBinds", roleBindsObject);
        }
      }

      if (params.encryptionConfig != null) {
        paramsData.put("encryptionConfig", params.encryptionConfig.toJson());
      }

      if (params.watermarkConfig != null) {
        paramsData.put("watermarkConfig", params.watermarkConfig.toJson());
      }

      flutterParams.put("params", paramsData);

      JSONObject optsData = new JSONObject();
      optsData.put("noVideo", options.noVideo);
      optsData.put("noAudio", options.noAudio);
      optsData.put("showMeetingTime", options.showMeetingTime);
      optsData.put("noInvite", options.noInvite);
      optsData.put("noSip", options.noSip);
      optsData.put("noChat", options.noChat);
      optsData.put("noMinimize", options.noMinimize);
      optsData.put("noGallery", options.noGallery);
      optsData.put("noWhiteBoard", options.noWhiteBoard);
      optsData.put("noSwitchCamera", options.noSwitchCamera);
      optsData.put("enableFrontCameraMirror", options.enableFrontCameraMirror);
      optsData.put("noSwitchAudioMode", options.noSwitchAudioMode);
      optsData.put("joinTimeout", options.joinTimeout);
      optsData.put("noRename", options.noRename);
      optsData.put("noLive", options.noLive);
      optsData.put("noMuteAllAudio", options.noMuteAllAudio);
      optsData.put("noMuteAllVideo", options.noMuteAllVideo);
      optsData.put("showMeetingRemainingTip", options.showMeetingRemainingTip);
      optsData.put("detectMutedMic", options.detectMutedMic);
      optsData.put("unpubAudioOnMute", options.unpubAudioOnMute);
      optsData.put("showScreenShareUserVideo", options.showScreenShareUserVideo);
      optsData.put("enableAudioShare", options.enableAudioShare);
      optsData.put("showWhiteboardShareUserVideo", options.showWhiteboardShareUserVideo);
      optsData.put("showFloatingMicrophone", options.showFloatingMicrophone);
      optsData.put("enableTransparentWhiteboard", options.enableTransparentWhiteboard);
      optsData.put("showCloudRecordingUI", options.showCloudRecordingUI);
      optsData.put("showCloudRecordMenuItem", options.showCloudRecordMenuItem);
      optsData.put("noReadPhoneState", options.noReadPhoneState);
      optsData.put("noWebApps", options.noWebApps);
      optsData.put("noNotifyCenter", options.noNotifyCenter);
      optsData.put("noCaptions", options.noCaptions);
      optsData.put("noTranscription", options.noTranscription);
      optsData.put("autoEnableCaptionsOnJoin", options.autoEnableCaptionsOnJoin);

      NEMeetingChatroomConfig chatroomConfig = options.chatroomConfig;
      if (chatroomConfig != null) {
        JSONObject chatroomObject = new JSONObject();
        chatroomObject.put("enableFileMessage", chatroomConfig.enableFileMessage);
        chatroomObject.put("enableImageMessage", chatroomConfig.enableImageMessage);
        optsData.put("chatroomConfig", chatroomObject);
      }

      if (options.audioProfile != null) {
        optsData.put("audioProfile", options.audioProfile.toJson());
      }

      optsData.put("showMemberTag", options.showMemberTag);

      // Start-only options are sent only for NEStartMeetingOptions. When options was null above, a
      // plain NEMeetingOptions was built, so these keys are omitted.
      if (options instanceof NEStartMeetingOptions) {
        NEStartMeetingOptions startOptions = (NEStartMeetingOptions) options;
        optsData.put("enableWaitingRoom", startOptions.enableWaitingRoom);
        optsData.put("enableGuestJoin", startOptions.enableGuestJoin);

        if (startOptions.cloudRecordConfig != null) {
          optsData.put("cloudRecordConfig", startOptions.cloudRecordConfig.toJson());
        }
        optsData.put("noCloudRecord", startOptions.noCloudRecord);
      }

      // A null window mode is sent as NEWindowMode.normal's state.
      optsData.put("defaultWindowMode", options.defaultWindowMode != null ? options.defaultWindowMode.getState() : NEWindowMode.normal.getState());

      // The enum's ordinal is sent, so NEMeetingIdDisplayOption's declaration order is part of the
      // payload. A null value is sent as DISPLAY_ALL.
      optsData.put("meetingIdDisplayOption", (options.meetingIdDisplayOption != null ? options.meetingIdDisplayOption : NEMeetingIdDisplayOption.DISPLAY_ALL).ordinal());

      if (options.fullToolbarMenuItems != null) {
        JSONArray itemsArray = new JSONArray();
        // Integer.MAX_VALUE leaves the item count uncapped.
        NEMeetingMenuItem item = menuItem2JsonArray(options.fullToolbarMenuItems, Integer.MAX_VALUE, itemsArray);
        // A non-null return is the first invalid item. The partially filled array is discarded and
        // nothing is sent.
        if (item != null) {
          callback.onResult(NEMeetingError.ERROR_CODE_PARAM_ERROR, "menu item not valid: " + item, null);
          return;
        }
        optsData.put("fullToolbarMenuItems", itemsArray);
      }

      if (options.fullMoreMenuItems != null) {
        JSONArray itemsArray = new JSONArray();
        NEMeetingMenuItem item = menuItem2JsonArray(options.fullMoreMenuItems, Integer.MAX_VALUE, itemsArray);
        if (item != null) {
          callback.onResult(NEMeetingError.ERROR_CODE_PARAM_ERROR, "menu item not valid: " + item, null);
          return;
        }
        optsData.put("fullMoreMenuItems", itemsArray);
      }

      flutterParams.put("opts", optsData);
      // Records when this method began building the payload, not when the call is sent.
      flutterParams.put("startTime", start);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // No converter is given, so the reply's data is cast to Void.
    service.invokeMethod(cmd, flutterParams, new FlutterResult<>(new MeetingServiceCallback(context, prefix, callback)));
  }

  /**
   * Appends items in order until it meets one failing isValid. It returns that item, leaving
   * earlier items already appended, or null if all pass. size caps how many are read: for example,
   * 5 items with size 3 serializes only the first 3.
   */
  private static NEMeetingMenuItem menuItem2JsonArray(List<NEMeetingMenuItem> menuItems, int size, JSONArray jsonArray) throws JSONException {
    for (int i = 0, count = Math.min(menuItems.size(), size); i < count; ++i) {
      NEMeetingMenuItem item = menuItems.get(i);
      if (!item.isValid()) {
        return item;
      }
      jsonArray.put(MenuItemUtils.menuItem2Json(item));
    }
    return null;
  }
}
