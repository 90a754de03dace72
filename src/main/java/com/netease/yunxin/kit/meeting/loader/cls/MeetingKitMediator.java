/*
 * Implements the kit interface by forwarding each call to a delegate that can be set after
 * construction, so callers can hold one object before the real kit exists. While no delegate is
 * set, callback-style methods report the SDK-uninitialized error and service getters return null.
 * Initialize and listener methods do nothing in that state. The delegate is a volatile field
 * written through setDelegation, so a value set on one thread is seen by later calls on other
 * threads.
 */
package com.netease.yunxin.kit.meeting.loader.cls;

import android.content.Context;

import com.netease.yunxin.kit.meeting.sdk.NEAccountService;
import com.netease.yunxin.kit.meeting.sdk.NEAuthListener;
import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NEContactsService;
import com.netease.yunxin.kit.meeting.sdk.NEFeedbackService;
import com.netease.yunxin.kit.meeting.sdk.NEGlobalEventListener;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingCorpInfo;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingError;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingInviteService;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKitConfig;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingLanguage;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingMessageChannelService;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingService;
import com.netease.yunxin.kit.meeting.sdk.NEPreMeetingService;
import com.netease.yunxin.kit.meeting.sdk.NEScreenSharingService;
import com.netease.yunxin.kit.meeting.sdk.NESettingsService;
import com.netease.yunxin.kit.meeting.sdk.notice.NEMeetingAppNoticeTips;

class MeetingKitMediator implements NEMeetingKit {

    /**
     * Null until setDelegation is called; every method checks it before use.
     */
    private volatile NEMeetingKit delegation;

    MeetingKitMediator() {}

    @Override
    public boolean isInitialized() {
        // False both with no delegate and with a delegate that reports itself uninitialized.
        return delegation != null && delegation.isInitialized();
    }

    @Override
    public void initialize(Context context, NEMeetingKitConfig config,
            NECallback<Void> callback) {
        // Without a delegate nothing is forwarded; the placeholder subclass in
        // ClassloaderBasedSDKLoader tries to set one before calling this.
        if (delegation != null) {
            delegation.initialize(context, config, callback);
        }
    }

    @Override
    public void initializeEx(Context context, NEMeetingKitConfig config,
            NECallback<NEMeetingCorpInfo> callback) {
        // Follows the same rule as initialize: forwarded only when a delegate exists.
        if (delegation != null) {
            delegation.initializeEx(context, config, callback);
        }
    }

    @Override
    public void login(String accountId, String accountToken, NECallback<Void> callback) {
        if (delegation != null) {
            delegation.login(accountId, accountToken, callback);
            // The return keeps a delegated call from also reporting the uninitialized error below.
            return;
        }
        // Reached only when no delegate is set; the callback receives the uninitialized error code
        // and message with null data.
        unInitializedError(callback);
    }

    @Override
    public void loginWithNEMeeting(String accountId, String accountToken,
            NECallback<Void> callback) {
        if (delegation != null) {
            delegation.loginWithNEMeeting(accountId, accountToken, callback);
            return;
        }
        unInitializedError(callback);
    }

    @Override
    public void tryAutoLogin(NECallback<Void> callback) {
        if (delegation != null) {
            delegation.tryAutoLogin(callback);
            return;
        }
        unInitializedError(callback);
    }

    @Override
    public NEMeetingService getMeetingService() {
        // Without a delegate the caller gets null rather than a stub service.
        if (delegation != null) {
            return delegation.getMeetingService();
        }
        return null;
    }

    @Override
    public NEMeetingInviteService getMeetingInviteService() {
        if (delegation != null) {
            return delegation.getMeetingInviteService();
        }
        return null;
    }

    @Override
    public NEMeetingMessageChannelService getMeetingMessageChannelService() {
        if (delegation != null) {
            return delegation.getMeetingMessageChannelService();
        }
        return null;
    }

    @Override
    public NEScreenSharingService getScreenSharingService() {
        if (delegation != null) {
            return delegation.getScreenSharingService();
        }
        return null;
    }

    @Override
    public NEAccountService getAccountService() {
        if (delegation != null) {
            return delegation.getAccountService();
        }
        return null;
    }

    @Override
    public NEContactsService getContactsService() {
        if (delegation != null) {
            return delegation.getContactsService();
        }
        return null;
    }

    @Override
    public NESettingsService getSettingsService() {
        if (delegation != null) {
            return delegation.getSettingsService();
        }
        return null;
    }

    @Override
    public NEPreMeetingService getPreMeetingService() {
        if (delegation != null) {
            return delegation.getPreMeetingService();
        }
        return null;
    }

    @Override
    public void logout(NECallback<Void> callback) {
        if (delegation != null) {
            delegation.logout(callback);
            return;
        }
        unInitializedError(callback);
    }

    @Override
    public void switchLanguage(NEMeetingLanguage language, NECallback<Void> callback) {
        if (delegation != null) {
            delegation.switchLanguage(language, callback);
            return;
        }
        // Follows the same rule as the other callback methods: the call is either delegated or
        // reported as uninitialized, never both.
        unInitializedError(callback);
    }

    @Override
    public void addAuthListener(NEAuthListener authListener) {
        // A listener passed while no delegate is set is not stored here, so registration only
        // takes effect once a delegate is present.
        if (delegation != null) {
            delegation.addAuthListener(authListener);
        }
    }

    @Override
    public void removeAuthListener(NEAuthListener authListener) {
        // Removal is likewise a no-op without a delegate.
        if (delegation != null) {
            delegation.removeAuthListener(authListener);
        }
    }

    @Override
    public void addGlobalEventListener(NEGlobalEventListener globalEventListener) {
        if (delegation != null) {
            delegation.addGlobalEventListener(globalEventListener);
        }
    }

    @Override
    public void removeGlobalEventListener(NEGlobalEventListener globalEventListener) {
        if (delegation != null) {
            delegation.removeGlobalEventListener(globalEventListener);
        }
    }

    @Override
    public void getSDKLogPath(NECallback<String> callback) {
        if (delegation != null) {
            delegation.getSDKLogPath(callback);
            return;
        }
        unInitializedError(callback);
    }

    @Override
    public void getAppNoticeTips(NECallback<NEMeetingAppNoticeTips> callback) {
        if (delegation != null) {
            delegation.getAppNoticeTips(callback);
            return;
        }
        unInitializedError(callback);
    }

    @Override
    public NEFeedbackService getFeedbackService() {
        // Like the other getters, this returns null without a delegate.
        if (delegation != null) {
            return delegation.getFeedbackService();
        }
        return null;
    }

    /**
     * Reports the uninitialized error synchronously on the calling thread; the generic type lets
     * it serve callbacks of any result type.
     */
    private <T> void unInitializedError(NECallback<T> callback){
        callback.onResult(NEMeetingError.ERROR_CODE_SDK_UNINITIALIZE, NEMeetingError.ERROR_MSG_SDK_UNINITIALIZE, null);
    }

    /**
     * Package-private; the loader's placeholder calls it after creating the real kit. A later call
     * simply overwrites the field.
     */
    void setDelegation(NEMeetingKit delegation) {
        this.delegation = delegation;
    }
}
