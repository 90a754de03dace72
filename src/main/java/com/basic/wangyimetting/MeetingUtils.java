/*
 * Wraps NEMeetingKit calls for the uni-app module: SDK initialization, account login, and
 * starting, joining or anonymously joining a meeting. Each meeting entry point first checks
 * whether a meeting is already in progress and, if so, brings it back to the front and returns
 * without calling the callback. Otherwise it maps ConfigBean flags onto the SDK's params and
 * options objects and fixes a few settings that the caller cannot change. Every SDK result is
 * turned into a JSON map of resultCode and resultMsg and sent with invokeAndKeepAlive, so the same
 * JS callback can receive later calls.
 */
package com.basic.wangyimetting;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.netease.yunxin.kit.meeting.sdk.NEAccountServiceListener;
import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NEJoinMeetingOptions;
import com.netease.yunxin.kit.meeting.sdk.NEJoinMeetingParams;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingChatroomConfig;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingError;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingIdDisplayOption;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKitConfig;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingRoleType;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingStatus;
import com.netease.yunxin.kit.meeting.sdk.NEStartMeetingOptions;
import com.netease.yunxin.kit.meeting.sdk.NEStartMeetingParams;
import com.netease.yunxin.kit.meeting.sdk.NEWindowMode;
import com.netease.yunxin.kit.meeting.sdk.config.NEForegroundServiceConfig;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

public class MeetingUtils {


    /**
     * Builds the kit config and reuses appName as the title of the SDK's foreground-service
     * notification.
     */
    public static void  init(Context context, String appName, String appKey, UniJSCallback callback) {
        NEMeetingKitConfig config = new NEMeetingKitConfig();
        config.appKey = appKey;
        config.appName = appName;
        NEForegroundServiceConfig neForegroundServiceConfig = new NEForegroundServiceConfig();
        neForegroundServiceConfig.contentTitle = appName;
        config.foregroundServiceConfig = neForegroundServiceConfig;
        // If the kit is already initialized, initialize is skipped and the callback receives a
        // fixed result at once.
        if (NEMeetingKit.getInstance().isInitialized()) {
            if (callback != null) {
                Map<String, Object> map = new HashMap<>();
                // This result code is the string "3", whereas the SDK callback path below puts the
                // integer resultCode into the map, so JS callers see a different JSON type on the
                // two paths.
                map.put("resultCode", "3");
                map.put("resultMsg", "Success");
                callback.invokeAndKeepAlive(GsonUtils.toJson(map));
            }
            return;
        }
        // The callback may be null; in that case the SDK result is silently dropped.
        NECallback<Void> neCallback = new NECallback<Void>() {
            @Override
            public void onResult(int resultCode, String resultMsg, Void resultData) {
                if (callback != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("resultCode", resultCode);
                    map.put("resultMsg", resultMsg);
                    callback.invokeAndKeepAlive(GsonUtils.toJson(map));
                }
            }
        };
        // Initialization completes asynchronously, and any failure arrives only through
        // neCallback's resultCode.
        NEMeetingKit.getInstance().initialize(context, config, neCallback);


    }


    /**
     * Logs in through the kit using the credentials as given and reports the SDK result unchanged;
     * it does nothing to check that init has already run.
     */
    public static void login(String accountId, String accountToken, UniJSCallback callback) {
        NECallback<Void> neCallback = new NECallback<Void>() {
            @Override
            public void onResult(int resultCode, String resultMsg, Void resultData) {
                if (callback != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("resultCode", resultCode);
                    map.put("resultMsg", resultMsg);
                    callback.invokeAndKeepAlive(GsonUtils.toJson(map));
                }
            }
        };
        NEMeetingKit.getInstance().login(accountId, accountToken, neCallback);
    }

    /**
     * Unlike the other helpers this is an instance method, so calling it needs a MeetingUtils
     * object.
     */
    public void removeListener(NEAccountServiceListener listener) {
        NEMeetingKit.getInstance()
                .getAccountService()
                .removeListener(listener);
    }

    /**
     * 快速开会，创建会议，进入会议并开启会中配置
     *
     * @param context
     */


    public static void createMeeting(Context context, ConfigBean options, UniJSCallback callback) {
        // When already in a meeting, the call only reopens the meeting UI and returns, and the
        // callback is never invoked.
        if (NEMeetingKit.getInstance().getMeetingService().getMeetingStatus() == NEMeetingStatus.MEETING_STATUS_INMEETING) {
            NEMeetingKit.getInstance().getMeetingService().returnToMeeting(context);
            return;
        }
        // A null ConfigBean is replaced by a default instance, so every flag below takes its field
        // default rather than throwing.
        if (null == options) {
            options = new ConfigBean();
        }
        // 1. 构造 NEStartMeetingParams 参数，包含会议 ID 等基本入会信息
        NEStartMeetingParams params = new NEStartMeetingParams();
        params.meetingNum = options.getMeetingNum();
        // The display name is a fixed literal here, while the join paths take it from
        // options.getDisplayName().
        params.displayName = "我的会议昵称";
        Map<String, NEMeetingRoleType> infos = new HashMap<>();
        infos.put("accountId-1", NEMeetingRoleType.COHOST);
        infos.put("accountId-2", NEMeetingRoleType.COHOST);

        // 2. 构造 NEStartMeetingOptions 参数，包含自定义入会增强配置
        NEStartMeetingOptions opts = new NEStartMeetingOptions();
        opts.noVideo = options.isNoVideo();
        opts.noAudio = options.isNoAudio();
        opts.noInvite = options.isNoInvite();
        opts.noChat = options.isNoChat();
        opts.noWhiteBoard = options.isNoWhiteBoard();
        opts.showWhiteboardShareUserVideo = options.isShowWhiteboardShareUserVideo();
        opts.noGallery = options.isNoGallery();
        opts.noSwitchCamera = options.isNoSwitchCamera();
        opts.noSwitchAudioMode = options.isNoSwitchAudioMode();
        opts.noRename = options.isNoRename();
        opts.showMeetingTime = options.isShowMeetingTime();
        opts.noCloudRecord = options.isNoCloudRecord();
        opts.noMinimize = options.isNoMinimize();
        // The window mode is always normal here, whatever defaultWindowMode says in the options.
        opts.defaultWindowMode = NEWindowMode.normal;

        opts.meetingIdDisplayOption = NEMeetingIdDisplayOption.DISPLAY_ALL;
        opts.noSip = true; // 禁用 sip 呼入
        opts.showMeetingRemainingTip = options.isShowMeetingRemainingTip();

        // The chatroom config is attached before its fields are set; this works because opts holds
        // the same object, so the later assignments still apply.
        NEMeetingChatroomConfig chatroomConfig = new NEMeetingChatroomConfig();
        opts.chatroomConfig = chatroomConfig;
        chatroomConfig.enableFileMessage = true; // 开启文件传输
        chatroomConfig.enableImageMessage = true; // 开启图片传输

        // 3. 快速开会，创建会议，进入会议
        NECallback neCallback = new NECallback<Void>() {
            @Override
            public void onResult(int resultCode, String resultMsg, Void resultData) {
                // A success shows a short toast and a failure writes resultMsg to the error log;
                // in both cases the result is then sent to the callback.
                if (resultCode == NEMeetingError.ERROR_CODE_SUCCESS) {
                    ToastUtils.showShort("创建会议成功");
                } else {
                    LogUtils.e(resultMsg);
                }
                if (callback != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("resultCode", resultCode);
                    map.put("resultMsg", resultMsg);
                    callback.invokeAndKeepAlive(GsonUtils.toJson(map));
                }
            }
        };
        // Starts and enters the meeting in one SDK call, and the outcome arrives asynchronously in
        // neCallback.
        NEMeetingKit.getInstance().getMeetingService().startMeeting(context, params, opts, neCallback);
    }

    /**
     * Joins an existing meeting by number, with the display name and password taken from the
     * options.
     */
    public static void joinMeeting(Context context, ConfigBean options, UniJSCallback callback) {
        if (NEMeetingKit.getInstance().getMeetingService().getMeetingStatus() == NEMeetingStatus.MEETING_STATUS_INMEETING) {
            NEMeetingKit.getInstance().getMeetingService().returnToMeeting(context);
            return;
        }

        if (null == options) {
            options = new ConfigBean();
        }
        NEJoinMeetingParams joinParams = new NEJoinMeetingParams();
        joinParams.meetingNum = options.getMeetingNum();
        joinParams.displayName = options.getDisplayName();
        joinParams.password = options.getPassword();

        // The option mapping matches createMeeting except that noCloudRecord is not copied and the
        // window mode comes from the options.
        NEJoinMeetingOptions joinOptions = new NEJoinMeetingOptions();

        joinOptions.noVideo = options.isNoVideo();
        joinOptions.noAudio = options.isNoAudio();
        joinOptions.noInvite = options.isNoInvite();
        joinOptions.noChat = options.isNoChat();
        joinOptions.noWhiteBoard = options.isNoWhiteBoard();
        joinOptions.showWhiteboardShareUserVideo = options.isShowWhiteboardShareUserVideo();
        joinOptions.noGallery = options.isNoGallery();
        joinOptions.noSwitchCamera = options.isNoSwitchCamera();
        joinOptions.noSwitchAudioMode = options.isNoSwitchAudioMode();
        joinOptions.noRename = options.isNoRename();
        joinOptions.showMeetingTime = options.isShowMeetingTime();
        joinOptions.noMinimize = options.isNoMinimize();

        // Only 0 gives normal mode; any other value gives whiteBoard, for example 1 → whiteBoard
        // and -1 → whiteBoard.
        joinOptions.defaultWindowMode = options.getDefaultWindowMode() == 0 ? NEWindowMode.normal : NEWindowMode.whiteBoard;
        joinOptions.meetingIdDisplayOption = NEMeetingIdDisplayOption.DISPLAY_ALL;
        joinOptions.noSip = true;//禁用sip呼入
        joinOptions.showMeetingRemainingTip = options.isShowMeetingRemainingTip();

        NEMeetingChatroomConfig chatroomConfig = new NEMeetingChatroomConfig();
        joinOptions.chatroomConfig = chatroomConfig;
        chatroomConfig.enableFileMessage = true; // 开启文件传输
        chatroomConfig.enableImageMessage = true; // 开启图片传输


        NECallback neCallback = new NECallback<Void>() {
            @Override
            public void onResult(int resultCode, String resultMsg, Void resultData) {
                if (callback != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("resultCode", resultCode);
                    map.put("resultMsg", resultMsg);
                    callback.invokeAndKeepAlive(GsonUtils.toJson(map));
                }
            }
        };
        // 3. 加入会议
        NEMeetingKit.getInstance().getMeetingService().joinMeeting(context, joinParams, joinOptions, neCallback);
    }

    /**
     * Joins without an account login through anonymousJoinMeeting, with the same
     * already-in-meeting check and the same null-options default as the other entry points.
     */
    public static void anonymousMeeting(Context context, ConfigBean options, UniJSCallback callback) {

        if (NEMeetingKit.getInstance().getMeetingService().getMeetingStatus() == NEMeetingStatus.MEETING_STATUS_INMEETING) {
            NEMeetingKit.getInstance().getMeetingService().returnToMeeting(context);
            return;
        }

        if (null == options) {
            options = new ConfigBean();
        }
        // 1. 构造 NEJoinMeetingParams 参数，包含会议 ID 等基本入会信息
        NEJoinMeetingParams params = new NEJoinMeetingParams();
        params.meetingNum = options.getMeetingNum();
        params.displayName = options.getDisplayName();
        params.password = options.getPassword();

        // Unlike joinMeeting, this mapping does not copy showWhiteboardShareUserVideo, and it
        // always uses the normal window mode.
        NEJoinMeetingOptions joinOptions = new NEJoinMeetingOptions();

        joinOptions.noVideo = options.isNoVideo();
        joinOptions.noAudio = options.isNoAudio();
        joinOptions.noInvite = options.isNoInvite();
        joinOptions.noChat = options.isNoChat();
        joinOptions.noWhiteBoard = options.isNoWhiteBoard();
        joinOptions.noGallery = options.isNoGallery();
        joinOptions.noSwitchCamera = options.isNoSwitchCamera();
        joinOptions.noSwitchAudioMode = options.isNoSwitchAudioMode();
        joinOptions.noRename = options.isNoRename();
        joinOptions.showMeetingTime = options.isShowMeetingTime();
        joinOptions.noMinimize = options.isNoMinimize();


        joinOptions.defaultWindowMode = NEWindowMode.normal;
        joinOptions.meetingIdDisplayOption = NEMeetingIdDisplayOption.DISPLAY_ALL;
        joinOptions.noSip = true; // 禁用 sip 呼入
        joinOptions.showMeetingRemainingTip = options.isShowMeetingRemainingTip();

        NEMeetingChatroomConfig chatroomConfig = new NEMeetingChatroomConfig();
        joinOptions.chatroomConfig = chatroomConfig;
        chatroomConfig.enableFileMessage = true; // 开启文件传输
        chatroomConfig.enableImageMessage = true; // 开启图片传输

        // 3. 加入会议
        NECallback neCallback = new NECallback<Void>() {
            @Override
            public void onResult(int resultCode, String resultMsg, Void resultData) {

                if (callback != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("resultCode", resultCode);
                    map.put("resultMsg", resultMsg);
                    callback.invokeAndKeepAlive(GsonUtils.toJson(map));
                }
            }
        };
        // The callback receives the SDK's resultCode and resultMsg with no toast or logging,
        // unlike createMeeting.
        NEMeetingKit.getInstance().getMeetingService().anonymousJoinMeeting(context, params, joinOptions, neCallback);
    }
}
