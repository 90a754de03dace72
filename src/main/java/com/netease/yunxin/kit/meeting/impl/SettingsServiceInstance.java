/*
 * Keeps a local JSON copy of the meeting settings owned by the Flutter side and exposes it through
 * typed getters and setters. Attaching asks Flutter to load settings; Flutter then pushes the full
 * set through onSettingsChanged, which replaces the cached object whole. Each setter writes into
 * the cache at once and then forwards the value to Flutter under a method name, so getters show
 * the new value without waiting for Flutter. Each getter reads the cache and returns a default
 * when the key is absent. One lock guards all cache access.
 */
package com.netease.yunxin.kit.meeting.impl;

import android.content.Context;

import com.netease.yunxin.kit.meeting.impl.converter.GsonConverters;
import com.netease.yunxin.kit.meeting.loader.IFlutterMessenger;
import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NECloudRecordConfig;
import com.netease.yunxin.kit.meeting.sdk.NEInterpretationConfig;
import com.netease.yunxin.kit.meeting.sdk.NELocalHistoryMeeting;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingVirtualBackground;
import com.netease.yunxin.kit.meeting.sdk.NEScheduledMemberConfig;
import com.netease.yunxin.kit.meeting.sdk.NESettingsService;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsServiceInstance extends BaseService implements NESettingsService {

    /**
     * Guards both the replacement of mSettings and every read and write on it.
     */
    private final Object mLock = new Object();

    /**
     * Stays empty until the first onSettingsChanged arrives, so getters called before then return
     * their defaults.
     */
    private JSONObject mSettings = new JSONObject();

    /**
     * Most settings pair a key in the cached object with the Flutter method that sets it. For
     * example, isAudioAINSEnabled is the key and enableAudioAINS the method. Capability flags such
     * as isMeetingLiveSupported have only a key, because nothing here sets them.
     */
    private interface Keys {
        String enableShowMyMeetingElapseTime = "enableShowMyMeetingElapseTime";
        String isShowMyMeetingElapseTimeEnabled = "isShowMyMeetingElapseTimeEnabled";

        String enableTurnOnMyVideoWhenJoinMeeting = "enableTurnOnMyVideoWhenJoinMeeting";
        String isTurnOnMyVideoWhenJoinMeetingEnabled = "isTurnOnMyVideoWhenJoinMeetingEnabled";

        String enableTurnOnMyAudioWhenJoinMeeting = "enableTurnOnMyAudioWhenJoinMeeting";
        String isTurnOnMyAudioWhenJoinMeetingEnabled = "isTurnOnMyAudioWhenJoinMeetingEnabled";

        String isMeetingLiveSupported = "isMeetingLiveSupported";

        String isBeautyFaceSupported = "isBeautyFaceSupported";

        String isMeetingWhiteboardSupported = "isMeetingWhiteboardSupported";

        String isMeetingCloudRecordSupported = "isMeetingCloudRecordSupported";

        String isWaitingRoomSupported = "isWaitingRoomSupported";

        String isVirtualBackgroundSupported = "isVirtualBackgroundSupported";

        String isNicknameUpdateSupported = "isNicknameUpdateSupported";

        String isAvatarUpdateSupported = "isAvatarUpdateSupported";

        String isGuestJoinSupported = "isGuestJoinSupported";

        String isCaptionsSupported = "isCaptionsSupported";

        String isTranscriptionSupported = "isTranscriptionSupported";

        String interpretationConfig = "interpretationConfig";

        String scheduledMemberConfig = "scheduledMemberConfig";

        String beautyFaceValue = "beautyFaceValue";

        String setBeautyFaceValue = "setBeautyFaceValue";

        String cloudRecordConfig = "cloudRecordConfig";

        String setCloudRecordConfig = "setCloudRecordConfig";

        String appNotifySessionId = "appNotifySessionId";

        String enableAudioAINS = "enableAudioAINS";

        String isAudioAINSEnabled = "isAudioAINSEnabled";

        String enableVirtualBackground = "enableVirtualBackground";

        String isVirtualBackgroundEnabled = "isVirtualBackgroundEnabled";

        String setBuiltinVirtualBackgroundList = "setBuiltinVirtualBackgroundList";

        String builtinVirtualBackgroundList = "builtinVirtualBackgroundList";

        String setExternalVirtualBackgroundList = "setExternalVirtualBackgroundList";

        String externalVirtualBackgroundList = "externalVirtualBackgroundList";

        String setCurrentVirtualBackground = "setCurrentVirtualBackground";

        String currentVirtualBackground = "currentVirtualBackground";

        String enableSpeakerSpotlight = "enableSpeakerSpotlight";

        String isSpeakerSpotlightEnabled = "isSpeakerSpotlightEnabled";

        String enableFrontCameraMirror = "enableFrontCameraMirror";

        String isFrontCameraMirrorEnabled = "isFrontCameraMirrorEnabled";

        String enableTransparentWhiteboard = "enableTransparentWhiteboard";

        String isTransparentWhiteboardEnabled = "isTransparentWhiteboardEnabled";
    }

    @Override
    public void onAttach(Context context, IFlutterMessenger messenger) {
        // The base attach runs first, then loadSettings is sent with no arguments and no result
        // handler; the data arrives later through onSettingsChanged.
        super.onAttach(context, messenger);
        // load settings
        invokeMethod("loadSettings", null, null);
    }

    @Override
    public void onIncomingMethodCall(IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
        String method = call.method();
        if ("onSettingsChanged".equals(method)) {
            // The pushed object replaces the whole cache instead of being merged. A value set
            // locally but missing from the push is lost, and null arguments reset every getter to
            // its default.
            synchronized (mLock) {
                mSettings =
                        call.arguments() == null ? new JSONObject() : (JSONObject) call.arguments();
            }
            result.success(null);
        } else {
            super.onIncomingMethodCall(call, result);
        }
    }

    @Override
    public void enableShowMyMeetingElapseTime(boolean enable) {
        // Cache key first, Flutter method second; swapping them would store the value under the
        // method name, where the getter never looks.
        putValue(
                Keys.isShowMyMeetingElapseTimeEnabled,
                Keys.enableShowMyMeetingElapseTime,
                enable);
    }

    @Override
    public boolean isShowMyMeetingElapseTimeEnabled() {
        // Returns false until a push or a local set provides the key.
        return getValue(Keys.isShowMyMeetingElapseTimeEnabled, false);
    }

    @Override
    public void enableTurnOnMyVideoWhenJoinMeeting(boolean enable) {
        putValue(
                Keys.isTurnOnMyVideoWhenJoinMeetingEnabled,
                Keys.enableTurnOnMyVideoWhenJoinMeeting,
                enable);
    }

    @Override
    public boolean isTurnOnMyVideoWhenJoinMeetingEnabled() {
        return getValue(Keys.isTurnOnMyVideoWhenJoinMeetingEnabled, false);
    }

    @Override
    public void enableTurnOnMyAudioWhenJoinMeeting(boolean enable) {
        putValue(
                Keys.isTurnOnMyAudioWhenJoinMeetingEnabled,
                Keys.enableTurnOnMyAudioWhenJoinMeeting,
                enable);
    }

    @Override
    public boolean isTurnOnMyAudioWhenJoinMeetingEnabled() {
        return getValue(Keys.isTurnOnMyAudioWhenJoinMeetingEnabled, false);
    }

    /**
     * Capability flags are read-only here: only Flutter's pushes set them, and each defaults to
     * false.
     */
    @Override
    public boolean isMeetingLiveSupported() {
        return getValue(Keys.isMeetingLiveSupported, false);
    }

    @Override
    public boolean isBeautyFaceSupported() {
        return getValue(Keys.isBeautyFaceSupported, false);
    }

    @Override
    public boolean isMeetingWhiteboardSupported() {
        return getValue(Keys.isMeetingWhiteboardSupported, false);
    }

    @Override
    public boolean isMeetingCloudRecordSupported() {
        return getValue(Keys.isMeetingCloudRecordSupported, false);
    }

    @Override
    public Integer getBeautyFaceValue() {
        // The stored value must be an Integer; the unchecked cast in getValue is only checked here
        // on return, where a mismatch throws ClassCastException.
        return getValue(Keys.beautyFaceValue, 0);
    }

    @Override
    public void setBeautyFaceValue(int valueLevel) {
        putValue(Keys.beautyFaceValue, Keys.setBeautyFaceValue, valueLevel);
    }

    @Override
    public boolean isWaitingRoomSupported() {
        return getValue(Keys.isWaitingRoomSupported, false);
    }

    @Override
    public boolean isVirtualBackgroundSupported() {
        return getValue(Keys.isVirtualBackgroundSupported, false);
    }

    @Override
    public NEInterpretationConfig getInterpretationConfig() {
        // The raw cached value, or null when absent, is handed to the Gson object converter to
        // build the config.
        return GsonConverters.INSTANCE.objectConverter(NEInterpretationConfig.class)
                        .convert(getValue(Keys.interpretationConfig, null));
    }

    @Override
    public NEScheduledMemberConfig getScheduledMemberConfig() {
        return GsonConverters.INSTANCE.objectConverter(NEScheduledMemberConfig.class)
                        .convert(getValue(Keys.scheduledMemberConfig, null));
    }

    @Override
    public boolean isNicknameUpdateSupported() {
        return getValue(Keys.isNicknameUpdateSupported, false);
    }

    @Override
    public boolean isAvatarUpdateSupported() {
        return getValue(Keys.isAvatarUpdateSupported, false);
    }

    @Override
    public boolean isCaptionsSupported() {
        return getValue(Keys.isCaptionsSupported, false);
    }

    @Override
    public boolean isTranscriptionSupported() {
        return getValue(Keys.isTranscriptionSupported, false);
    }

    @Override
    public boolean isGuestJoinSupported() {
        return getValue(Keys.isGuestJoinSupported, false);
    }

    @Override
    public String getAppNotifySessionId() {
        // Empty string until a session id is pushed.
        return getValue(Keys.appNotifySessionId, "");
    }

    @Override
    public void setCloudRecordConfig(NECloudRecordConfig config) {
        // The cache holds the toJson form, the same form getCloudRecordConfig passes to fromJson,
        // and Flutter receives that form too.
        putValue(Keys.cloudRecordConfig, Keys.setCloudRecordConfig, config.toJson());
    }

    @Override
    public NECloudRecordConfig getCloudRecordConfig() {
        return NECloudRecordConfig.fromJson(getValue(Keys.cloudRecordConfig, null));
    }

    @Override
    public void setTurnOnMyVideoWhenJoinMeeting(boolean enable) {
        // Alias for enableTurnOnMyVideoWhenJoinMeeting; it uses the same key and Flutter method.
        this.enableTurnOnMyVideoWhenJoinMeeting(enable);
    }

    @Override
    public void setTurnOnMyAudioWhenJoinMeeting(boolean enable) {
        this.enableTurnOnMyAudioWhenJoinMeeting(enable);
    }

    @Override
    public boolean isMeetingLiveEnabled() {
        // The live, whiteboard and cloud-record "enabled" queries return the matching supported
        // flag; no separate enabled value is kept.
        return this.isMeetingLiveSupported();
    }

    @Override
    public void getHistoryMeetingItem(NECallback<List<NELocalHistoryMeeting>> callback) {
        // Nothing is cached here; the call and its callback go to the pre-meeting service's local
        // history list.
        NEMeetingKit.getInstance()
                .getPreMeetingService()
                .getLocalHistoryMeetingList(callback);
    }

    @Override
    public boolean isWhiteboardEnabled() {
        return this.isMeetingWhiteboardSupported();
    }

    @Override
    public boolean isCloudRecordEnabled() {
        return this.isMeetingCloudRecordSupported();
    }

    @Override
    public void setBuiltinVirtualBackgrounds(List<NEMeetingVirtualBackground> virtualBackgrounds) {
        // Only each background's path is stored; getBuiltinVirtualBackgrounds rebuilds the objects
        // from the path alone.
        List<String> paths = new ArrayList<>();
        for (NEMeetingVirtualBackground background : virtualBackgrounds) {
            paths.add(background.getPath());
        }
        setBuiltinVirtualBackgroundList(paths);
    }

    @Override
    public List<NEMeetingVirtualBackground> getBuiltinVirtualBackgrounds() {
        List<NEMeetingVirtualBackground> backgrounds = new ArrayList<>();
        for (String path : getBuiltinVirtualBackgroundList()) {
            backgrounds.add(new NEMeetingVirtualBackground(path));
        }
        return backgrounds;
    }

    @Override
    public void setBuiltinVirtualBackgroundList(List<String> virtualBackgroundList) {
        // A null list is stored and sent as an empty list, so reading it back gives an empty list
        // rather than a missing key.
        putValue(
                Keys.builtinVirtualBackgroundList,
                Keys.setBuiltinVirtualBackgroundList,
                virtualBackgroundList == null ? new ArrayList<>() : virtualBackgroundList);
    }

    @Override
    public List<String> getBuiltinVirtualBackgroundList() {
        // The stored value is a JSONArray after a Flutter push, a List after a local set, or null
        // if neither has happened.
        Object stored = getValue(Keys.builtinVirtualBackgroundList, null);
        // a list set locally stays a List until the settings are reloaded
        JSONArray builtinBackgroundList =
                stored instanceof List ? new JSONArray((List<?>) stored) : (JSONArray) stored;
        List<String> list = new ArrayList<>();
        if (builtinBackgroundList != null) {
            // On a JSONException, the paths read before the bad element are returned.
            try {
                for (int i = 0; i < builtinBackgroundList.length(); i++) {
                    list.add(builtinBackgroundList.getString(i));
                }
            } catch (JSONException e) {
                LogUtils.e(getServiceName(), "setBuiltinVirtualBackgroundList", e);
            }
        }
        return list;
    }

    @Override
    public void setExternalVirtualBackgroundList(List<String> virtualBackgroundList) {
        // Unlike the builtin list, null is passed through. org.json's put removes the key for a
        // null value, so the getter then returns an empty list.
        putValue(
                Keys.externalVirtualBackgroundList,
                Keys.setExternalVirtualBackgroundList,
                virtualBackgroundList);
    }

    @Override
    public List<String> getExternalVirtualBackgroundList() {
        Object stored = getValue(Keys.externalVirtualBackgroundList, null);
        // a list set locally stays a List until the settings are reloaded
        JSONArray externalBackgroundList =
                stored instanceof List ? new JSONArray((List<?>) stored) : (JSONArray) stored;
        List<String> list = new ArrayList<>();
        if (externalBackgroundList != null) {
            try {
                for (int i = 0; i < externalBackgroundList.length(); i++) {
                    list.add(externalBackgroundList.getString(i));
                }
            } catch (JSONException e) {
                LogUtils.e(getServiceName(), "getExternalVirtualBackgroundList", e);
            }
        }
        return list;
    }

    @Override
    public void setCurrentVirtualBackground(String virtualBackground) {
        putValue(
                Keys.currentVirtualBackground,
                Keys.setCurrentVirtualBackground,
                virtualBackground);
    }

    @Override
    public String getCurrentVirtualBackground() {
        // Null when no current background has been set.
        return getValue(Keys.currentVirtualBackground, null);
    }

    @Override
    public void enableSpeakerSpotlight(boolean enable) {
        // Speaker spotlight, front camera mirror, transparent whiteboard, AI noise suppression and
        // virtual background toggles all follow this pattern: write the key, send the value to the
        // enable method, read it back with a false default.
        putValue(Keys.isSpeakerSpotlightEnabled, Keys.enableSpeakerSpotlight, enable);
    }

    @Override
    public boolean isSpeakerSpotlightEnabled() {
        return getValue(Keys.isSpeakerSpotlightEnabled, false);
    }

    @Override
    public void enableFrontCameraMirror(boolean enable) {
        putValue(Keys.isFrontCameraMirrorEnabled, Keys.enableFrontCameraMirror, enable);
    }

    @Override
    public boolean isFrontCameraMirrorEnabled() {
        return getValue(Keys.isFrontCameraMirrorEnabled, false);
    }

    @Override
    public void enableTransparentWhiteboard(boolean enable) {
        putValue(Keys.isTransparentWhiteboardEnabled, Keys.enableTransparentWhiteboard, enable);
    }

    @Override
    public boolean isTransparentWhiteboardEnabled() {
        return getValue(Keys.isTransparentWhiteboardEnabled, false);
    }

    @Override
    public void enableAudioAINS(boolean enable) {
        putValue(Keys.isAudioAINSEnabled, Keys.enableAudioAINS, enable);
    }

    @Override
    public boolean isAudioAINSEnabled() {
        return getValue(Keys.isAudioAINSEnabled, false);
    }

    @Override
    public void enableVirtualBackground(boolean enable) {
        putValue(Keys.isVirtualBackgroundEnabled, Keys.enableVirtualBackground, enable);
    }

    @Override
    public boolean isVirtualBackgroundEnabled() {
        return getValue(Keys.isVirtualBackgroundEnabled, false);
    }

    /**
     * The cache is updated under the lock, but the Flutter call is made after the lock is
     * released, so readers never wait on the messenger. Flutter's reply is neither awaited nor
     * checked. If put throws, the error is logged and the value is still sent.
     */
    private <T> void putValue(final String key, final String method, final T value) {
        synchronized (mLock) {
            try {
                mSettings.put(key, value);
            } catch (JSONException e) {
                LogUtils.e(getServiceName(), "putValue" + key, e);
            }
        }
        invokeMethod(method, value, null);
    }

    @SuppressWarnings("unchecked")
    private <T> T getValue(final String key, final T defValue) {
        synchronized (mLock) {
            Object value = mSettings.opt(key);
            // opt returns null for a missing key, which selects the default; for example,
            // getValue("isAudioAINSEnabled", false) before any push returns false. The cast is
            // unchecked, so the expected type is only enforced where the result is used.
            return value != null ? (T) value : defValue;
        }
    }

    @Override
    protected String getServiceName() {
        return "settings";
    }
}
