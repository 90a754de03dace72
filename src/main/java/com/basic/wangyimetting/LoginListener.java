/*
 * Passes meeting-kit account events on to a uni-app JavaScript callback through one shared
 * instance. getInstance creates that instance on first use, setCallback stores the JS callback,
 * and addListener registers authListener with the kit's account service. Each event sends only its
 * name as a string, and nothing is sent while no callback is set.
 */
package com.basic.wangyimetting;

import com.netease.yunxin.kit.meeting.sdk.NEAccountInfo;
import com.netease.yunxin.kit.meeting.sdk.NEAccountServiceListener;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class LoginListener {

    private static LoginListener utils = null;

    /**
     * Every listener method reads this field; replacing it sends later events to the new callback.
     */
    UniJSCallback callback;

    public static LoginListener getInstance(boolean flag, String value) {
        // Creation runs under the class lock, so concurrent first calls still share one instance.
        synchronized (LoginListener.class) {
            if (utils == null) {
                utils = new LoginListener();
            }
        }
        return utils;
    }

    public void addListener() {
        NEMeetingKit.getInstance().getAccountService().addListener(authListener);
    }

    public void setCallback(UniJSCallback callback) {
        this.callback = callback;
    }
    /**
     * 认证监听
     */
    NEAccountServiceListener authListener = new NEAccountServiceListener() {
        @Override
        public void onKickOut() {
            if (callback != null) {
                // invokeAndKeepAlive keeps the JS callback usable, so the same function receives
                // every later event.
                callback.invokeAndKeepAlive("onKickOut");
            }
        }

        @Override
        public void onAuthInfoExpired() {
            if (callback != null) {
                callback.invokeAndKeepAlive("onAuthInfoExpired");
            }
        }

        @Override
        public void onReconnected() {
            if (callback != null) {
                callback.invokeAndKeepAlive("onReconnected");
            }
        }

        @Override
        public void onAccountInfoUpdated(NEAccountInfo info) {

            if (callback != null) {
                // The info argument is not forwarded; only the event name reaches JavaScript.
                callback.invokeAndKeepAlive("onAccountInfoUpdated");
            }
        }
    };

}
