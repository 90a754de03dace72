/*
 * Exposes Android meeting operations to uni-app JavaScript as a UniModule. Each exposed method
 * runs on the UI thread and checks that the SDK instance's context is an Activity. It converts the
 * JS options into strings or a ConfigBean and hands the work to MeetingUtils or the NEMeetingKit
 * account service. Results come back through the JS callback as a JSON string with resultCode and
 * resultMsg.
 */
package com.basic.wangyimetting;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingError;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class MeetingModule extends UniModule {

    String TAG = "TestModule";

    public static int REQUEST_CODE = 1000;

    /**
     * Reads appKey and appName from the options and passes the Activity context to
     * MeetingUtils.init, which reports the outcome through the callback.
     */
    @UniJSMethod(uiThread = true)
    public void installMeeting(JSONObject options, UniJSCallback callback) {
        // If the options are null or the context is not an Activity, the method returns without
        // ever calling the callback, so the JS side gets no reply; the other entry points behave
        // the same way.
        if (null != options && null != this.mUniSDKInstance && this.mUniSDKInstance.getContext() instanceof Activity) {
            String appKey = options.getString("appKey");
            String appName = options.getString("appName");

            MeetingUtils.init(this.mUniSDKInstance.getContext(), appName, appKey, callback);

        }

    }

    /**
     * Forwards accountId and accountToken to MeetingUtils.login; a missing key reaches the SDK as
     * null, because getString returns null for absent keys.
     */
    @UniJSMethod(uiThread = true)
    public void loginMeeting(JSONObject options, UniJSCallback callback) {
        if (null != options && null != this.mUniSDKInstance && this.mUniSDKInstance.getContext() instanceof Activity) {
            String accountId = options.getString("accountId");
            String accountToken = options.getString("accountToken");
            MeetingUtils.login(accountId, accountToken, callback);
        }

    }

    /**
     * Sets the callback on the LoginListener instance before calling addListener, so the callback
     * is already in place when the listener is registered.
     */
    @UniJSMethod(uiThread = true)
    public void addLoginListener(JSONObject options, UniJSCallback callback) {
        if (null != options && null != this.mUniSDKInstance && this.mUniSDKInstance.getContext() instanceof Activity) {
            LoginListener.getInstance(false, null).setCallback(callback);
            LoginListener.getInstance(false, null).addListener();
        }
    }

    /**
     * Starts a new meeting configured from the JS options.
     */
    @UniJSMethod(uiThread = true)
    public void startMeeting(JSONObject options, UniJSCallback callback) {
        if (null != options && null != this.mUniSDKInstance && this.mUniSDKInstance.getContext() instanceof Activity) {

            try {
                // Serializes the fastjson object back to a string and parses it with Gson into
                // ConfigBean, so any key that matches no ConfigBean field is ignored.
                ConfigBean khjyUniOptions = GsonUtils.fromJson(options.toJSONString(), ConfigBean.class);
                MeetingUtils.createMeeting(this.mUniSDKInstance.getContext(), khjyUniOptions,
                        callback
                );
            } catch (Exception e) {
                // A parse or setup exception is reported through invoke, not invokeAndKeepAlive,
                // so the uni-app callback is released after this single message.
                callback.invoke("错误进入错误" + e.getMessage());
            }
        }
    }

    /**
     * Joins an existing meeting as the logged-in account; the flow matches startMeeting except
     * that it calls MeetingUtils.joinMeeting.
     */
    @UniJSMethod(uiThread = true)
    public void enterMeeting(JSONObject options, UniJSCallback callback) {
        if (null != options && null != this.mUniSDKInstance && this.mUniSDKInstance.getContext() instanceof Activity) {

            try {
                ConfigBean khjyUniOptions = GsonUtils.fromJson(options.toJSONString(), ConfigBean.class);
                MeetingUtils.joinMeeting(this.mUniSDKInstance.getContext(), khjyUniOptions,
                        callback
                );
            } catch (Exception e) {
                callback.invoke("错误进入错误" + e.getMessage());
            }
        }
    }

    /**
     * Joins a meeting without an account login, through MeetingUtils.anonymousMeeting, using the
     * same parse-and-report flow as enterMeeting.
     */
    @UniJSMethod(uiThread = true)
    public void anonymousMeeting(JSONObject options, UniJSCallback callback) {
        if (null != options && null != this.mUniSDKInstance && this.mUniSDKInstance.getContext() instanceof Activity) {

            try {
                ConfigBean khjyUniOptions = GsonUtils.fromJson(options.toJSONString(), ConfigBean.class);
                MeetingUtils.anonymousMeeting(this.mUniSDKInstance.getContext(), khjyUniOptions,
                        callback
                );
            } catch (Exception e) {
                callback.invoke("错误进入错误" + e.getMessage());
            }
        }
    }

    /**
     * Takes no options, so the only guard is the Activity check.
     */
    @UniJSMethod(uiThread = true)
    public void loginOUt(UniJSCallback callback) {
        if (null != this.mUniSDKInstance && this.mUniSDKInstance.getContext() instanceof Activity) {
            NEMeetingKit.getInstance()
                    .getAccountService()
                    .logout(new NECallback<Void>() {
                        @Override
                        public void onResult(int code, String msg, Void data) {
                            // On success the callback stays alive for later events; on any other
                            // code it receives a fixed failure string through invoke, which
                            // releases it.
                            if (code == NEMeetingError.ERROR_CODE_SUCCESS) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("resultCode", code);
                                map.put("resultMsg", msg);
                                callback.invokeAndKeepAlive(GsonUtils.toJson(map));
                            } else {
                                callback.invoke("退出登录失败");
                            }

                        }
                    });
        }

    }
}
