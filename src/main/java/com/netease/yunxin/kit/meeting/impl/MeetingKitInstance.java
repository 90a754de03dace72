/*
 * Entry point of the meeting kit on Android: it starts the Flutter engine through an
 * IFlutterMessenger, sends the app's configuration as an "initialize" call, and hands out
 * per-feature service objects. An AtomicInteger moves between INVALID, INITIALIZING and
 * INITIALIZED so only one initialization runs at a time, and login, logout and query methods first
 * check for INITIALIZED, otherwise failing their callback with the uninitialized error. Services
 * are created lazily by reflection and cached by name in one map. Each is attached to the app
 * context and messenger either on creation after initialization or in bulk on the first successful
 * initialization.
 */
package com.netease.yunxin.kit.meeting.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.yunxin.kit.meeting.BuildConfig;
import com.netease.yunxin.kit.meeting.impl.converter.GsonConverters;
import com.netease.yunxin.kit.meeting.loader.IFlutterMessenger;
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
import com.netease.yunxin.kit.meeting.sdk.config.NEForegroundServiceConfig;
import com.netease.yunxin.kit.meeting.sdk.notice.NEMeetingAppNoticeTips;
import com.netease.yunxin.kit.meeting.utils.LogUtils;
import com.netease.yunxin.kit.meeting.utils.ProcessUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingKitInstance implements NEMeetingKit {

    private static final String TAG = "NEMeetingKit#Java";
    private static final int INITIALIZING = 0;
    private static final int INITIALIZED = 1;
    /**
     * INVALID covers both the never-started state and a failed initialization, and is also the
     * result code sent for initialization errors.
     */
    private static final int INVALID = -1;

    private final IFlutterMessenger messenger;
    /**
     * Maps a service name to its single instance; every read and write happens under
     * synchronized(services).
     */
    private final HashMap<String, BaseService> services = new HashMap<>();
    private final AtomicInteger state;
    private Context appContext;
    /**
     * Set only by the caller that won the state transition in initializeEx, so the SDK info is
     * printed once per instance.
     */
    private boolean basicInitialized;
    /**
     * Separate from state so that attaching services on success happens only once, even if the kit
     * is initialized again later.
     */
    private final AtomicBoolean isFirstInitialization = new AtomicBoolean(true);

    public MeetingKitInstance(IFlutterMessenger messenger) {
        this.messenger = messenger;
        // Starting at INVALID lets the first initializeEx take the INVALID to INITIALIZING
        // transition.
        state = new AtomicInteger(INVALID);
    }

    @Override
    public boolean isInitialized() {
        return state.get() == INITIALIZED;
    }

    @Override
    public void initialize(Context context, NEMeetingKitConfig config, NECallback<Void> callback) {
        // The corp info delivered by initializeEx is dropped here; only the code and message reach
        // the caller.
        initializeEx(context, config, (code, msg, data) -> {
            if (callback != null) {
                callback.onResult(code, msg, null);
            }
        });
    }

    @Override
    public void initializeEx(Context context, NEMeetingKitConfig config, NECallback<NEMeetingCorpInfo> callback) {
        // A null config is reported through onInitializeError before any state transition is
        // attempted.
        if (config == null) {
            onInitializeError("config is null", callback);
            return;
        }
        // Only one initialization may run at a time; re-initializing after success is allowed
        if (!state.compareAndSet(INVALID, INITIALIZING) && !state.compareAndSet(INITIALIZED, INITIALIZING)) {
            if (callback != null) {
                // Both transitions fail only while another initialization is INITIALIZING; the
                // caller then gets code -1.
                callback.onResult(INVALID, "already initialized or initializing!!", null);
            }
            return;
        }
        boolean isMainProcess = ProcessUtils.isMainProcess(context);
        LogUtils.i(TAG, "request initialize, isMainProcess: " + isMainProcess);
        // The application context is kept rather than the passed one, and it is what services
        // receive on attach.
        appContext = context.getApplicationContext();
        if (!basicInitialized) {
            basicInitialized = true;
            printSDKInfo();
        }
        // In any other process the call returns here without starting the engine or reaching the
        // callback.
        if (!isMainProcess) {
            LogUtils.i(TAG, "ignore initialize out of main process!!");
            return;
        }
        // A false result means the engine did not start; the error path resets state to INVALID so
        // a later call can retry.
        boolean engineStarted = messenger.initialize(appContext);
        if (engineStarted) {
            doInitializeConfig(config, callback);
        } else {
            onInitializeError("engine startup fail!!", callback);
        }
    }

    private void onInitializeError(String errorTip, NECallback<NEMeetingCorpInfo> callback) {
        // Resetting to INVALID lets a later initializeEx pass the first compareAndSet again.
        state.set(INVALID);
        if (callback != null) {
            callback.onResult(INVALID, errorTip, null);
        }
        LogUtils.e(TAG, "initialize error: " + errorTip);
    }

    private void onInitialized() {
        // The compareAndSet makes this body run once per instance, however many initializations
        // succeed.
        if (isFirstInitialization.compareAndSet(true, false)) {
            // Services created before initialization, such as the account service made by
            // addAuthListener, were cached unattached and are attached here.
            attachServices();
            // Creates and attaches the settings service eagerly; the returned reference is not
            // needed.
            getSettingsService();
        }
    }

    @Override
    public void loginWithNEMeeting(String username, String password, NECallback<Void> callback) {
        if (ensureInitialized(callback)) {
            // ensureInitialized is given the caller's callback so an uninitialized kit reports the
            // error instead of silently doing nothing.
            getAccountService().loginByPassword(username, password, new NEVoidCallbackAdapter<>(callback));
        }
    }

    @Override
    public void login(String accountId, String token, NECallback<Void> callback) {
        if (ensureInitialized(callback)) {
            getAccountService().loginByToken(accountId, token, new NEVoidCallbackAdapter<>(callback));
        }
    }

    @Override
    public void tryAutoLogin(NECallback<Void> callback) {
        if (ensureInitialized(callback)) {
            getAccountService().tryAutoLogin(new NEVoidCallbackAdapter<>(callback));
        }
    }


    @Override
    public NEMeetingService getMeetingService() {
        // Like every getter passing true, this returns null until the kit is INITIALIZED.
        return ensureService("meeting", MeetingServiceInstance.class, true);
    }

    @Override
    public NEMeetingInviteService getMeetingInviteService() {
        return ensureService("meetingInvite", MeetingInviteServiceInstance.class, true);
    }

    @Override
    public NEMeetingMessageChannelService getMeetingMessageChannelService() {
        return ensureService("meetingMessageChannel", MeetingMessageChannelServiceInstance.class, true);
    }


    @Override
    public NEScreenSharingService getScreenSharingService() {
        return ensureService("screenSharing", ScreenSharingServiceInstance.class, true);
    }

    @Override
    public NEAccountService getAccountService() {
        return ensureService("account", AccountServiceInstance.class, true);
    }

    @Override
    public NESettingsService getSettingsService() {
        return ensureService("settings", SettingsServiceInstance.class, true);
    }

    @Override
    public NEPreMeetingService getPreMeetingService() {
        return ensureService("premeeting", PreMeetingServiceInstance.class, true);
    }

    @Override
    public NEContactsService getContactsService() {
        return ensureService("contacts", ContactsServiceInstance.class, true);
    }


    // Lazily creates and caches a service; it is attached at once if the kit is already initialized
    private <T extends BaseService> T ensureService(String name, Class<T> serviceClass, boolean ensureInitialized) {
        // Before initialization every getter returns null; the auth listener methods ask with
        // ensureInitialized false, and attachServices attaches what they create.
        if (ensureInitialized && !ensureInitialized(null)) return null;
        // The lock spans check, creation, attach and put, so concurrent callers asking for the
        // same name share one instance.
        synchronized (services) {
            if (!services.containsKey(name)) {
                BaseService service = null;
                try {
                    // Class.newInstance needs an accessible no-argument constructor; the
                    // package-private constructor of MeetingInviteServiceInstance is reachable
                    // from this package.
                    service = serviceClass.newInstance();
                } catch (IllegalAccessException | InstantiationException exception) {
                    exception.printStackTrace();
                    LogUtils.e(TAG, "Cannot create service named '" + name + "' of class " + serviceClass.getName());
                }
                // On a creation failure nothing is cached, so this call returns null and the next
                // call tries again.
                if (service != null) {
                    // Attached now only when already initialized; otherwise it stays unattached
                    // until attachServices runs on the first success.
                    if (ensureInitialized(null)) {
                        service.onAttach(appContext, messenger);
                    }
                    services.put(name, service);
                }
            }
            return serviceClass.cast(services.get(name));
        }
    }


    private void attachServices() {
        synchronized (services) {
            // onAttach runs while the services lock is held, so getters on other threads wait
            // until every service is attached.
            for (BaseService value : services.values()) {
                value.onAttach(appContext, messenger);
            }
        }
    }

    @Override
    public void logout(NECallback<Void> callback) {
        if (ensureInitialized(callback)) {
            getAccountService().logout(new NEVoidCallbackAdapter<>(callback));
        }
    }

    @Override
    public void switchLanguage(NEMeetingLanguage language, NECallback<Void> callback) {
        if (ensureInitialized(callback)) {
            JSONObject params = new JSONObject();
            // A null language sends empty params rather than failing the call.
            if (language != null) {
                try {
                    params.put("language", language.languageCode);
                } catch (JSONException ignore) {
                }
            }
            messenger.invokeMethod(null, "switchLanguage", params, new FlutterResult<>(callback));
        }
    }

    @Override
    public void addAuthListener(NEAuthListener listener) {
        // Passing false lets auth listeners be registered before initialization; the account
        // service is created unattached and attached later in onInitialized.
        ensureService("account", AccountServiceInstance.class, false).addListener(listener);
    }

    @Override
    public void removeAuthListener(NEAuthListener listener) {
        ensureService("account", AccountServiceInstance.class, false).removeListener(listener);
    }

    @Override
    public void addGlobalEventListener(NEGlobalEventListener listener) {
        // Global listeners are kept by GlobalEventDispatcher and need no initialized kit.
        GlobalEventDispatcher.addGlobalEventListener(listener);
    }

    @Override
    public void removeGlobalEventListener(NEGlobalEventListener listener) {
        GlobalEventDispatcher.removeGlobalEventListener(listener);
    }

    @Override
    public void getSDKLogPath(NECallback<String> callback) {
        if (ensureInitialized(callback)) {
            messenger.invokeMethod(null, "getSDKLogPath", null, new FlutterResult<>(callback));
        }
    }

    @Override
    public void getAppNoticeTips(NECallback<NEMeetingAppNoticeTips> callback) {
        if (ensureInitialized(callback)) {
            // The Gson converter turns the reply into an NEMeetingAppNoticeTips before it reaches
            // the callback.
            messenger.invokeMethod(null, "getAppNoticeTips", null, new FlutterResult<>(GsonConverters.INSTANCE.objectConverter(NEMeetingAppNoticeTips.class), callback));
        }
    }

    @Override
    public NEFeedbackService getFeedbackService() {
        return ensureService("feedback", FeedbackServiceInstance.class, true);
    }

    /**
     * Recorded when the initialize request is sent and read by InitializeCallback to log the
     * elapsed time.
     */
    private long sdkInitStartedTimeMs;

    private void doInitializeConfig(NEMeetingKitConfig config, NECallback<NEMeetingCorpInfo> callback) {
        sdkInitStartedTimeMs = System.currentTimeMillis();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("appKey", config.appKey);
            parameters.put("corpCode", config.corpCode);
            parameters.put("corpEmail", config.corpEmail);
            parameters.put("appName", config.appName);
            parameters.put("useAssetServerConfig", config.useAssetServerConfig);
            parameters.put("serverUrl", config.serverUrl);
            NEForegroundServiceConfig foregroundConfig = config.foregroundServiceConfig;
            if (foregroundConfig != null) {
                JSONObject foregroundConfigJson = new JSONObject();
                foregroundConfigJson.put("contentTitle", foregroundConfig.contentTitle);
                foregroundConfigJson.put("contentText", foregroundConfig.contentText);
                foregroundConfigJson.put("smallIcon", foregroundConfig.smallIcon);
                // The meeting activity class name is sent when no launch activity is configured.
                if (TextUtils.isEmpty(foregroundConfig.launchActivityClassName)) {
                    foregroundConfigJson.put("launchClassName", MeetingActivityLauncher.getMeetingActivityClassCanonicalName());
                } else {
                    foregroundConfigJson.put("launchClassName", foregroundConfig.launchActivityClassName);
                }
                foregroundConfigJson.put("ticker", foregroundConfig.ticker);
                foregroundConfigJson.put("channelId", foregroundConfig.channelId);
                foregroundConfigJson.put("channelName", foregroundConfig.channelName);
                foregroundConfigJson.put("channelDesc", foregroundConfig.channelDesc);
                parameters.put("foregroundConfig", foregroundConfigJson);
            }
            if (config.mixPushConfig != null) {
                parameters.put("mixPushConfig", config.mixPushConfig.toJson());
            }
            // A null language falls back to AUTOMATIC, so the "language" key is always sent.
            NEMeetingLanguage language = config.language != null ? config.language : NEMeetingLanguage.AUTOMATIC;
            parameters.put("language", language.languageCode);
            // Extras are sent only when non-empty, converted from the map into a nested JSON
            // object.
            if (config.extras != null && !config.extras.isEmpty()) {
                parameters.put("extras", new JSONObject(config.extras));
            }
        } catch (JSONException ignore) {
        }
        messenger.invokeMethod(null, "initialize", parameters, new FlutterResult<>(obj -> {
            // A JSONObject reply is parsed into NEMeetingCorpInfo; any other reply, including
            // null, yields null data with the original code.
            if (obj instanceof JSONObject) {
                return NEMeetingCorpInfo.fromJson((JSONObject) obj);
            } else {
                return null;
            }
        }, new InitializeCallback(callback)));
    }

    /**
     * Moves the kit state according to the initialize reply before passing the reply on to the
     * caller.
     */
    private class InitializeCallback implements NECallback<NEMeetingCorpInfo> {

        NECallback<NEMeetingCorpInfo> forwardTo;

        InitializeCallback(NECallback<NEMeetingCorpInfo> callback) {
            this.forwardTo = callback;
        }

        @Override
        public void onResult(int resultCode, String resultMsg, NEMeetingCorpInfo resultData) {
            // Only code 0 counts as success; any other code leaves the kit uninitialized.
            boolean success = resultCode == 0;
            // Both outcomes are logged at error level, with the time since doInitializeConfig
            // began, e.g. "elapsed=350ms".
            LogUtils.e(TAG, "Meeting SDK init " + (success ? "success" : "error") + ", elapsed=" + (System.currentTimeMillis() - sdkInitStartedTimeMs) + "ms");
            if (success) {
                // The transition is taken only from INITIALIZING, so a state already changed
                // elsewhere is not overwritten.
                state.compareAndSet(INITIALIZING, INITIALIZED);
                // Services are attached before the caller is notified, so getters called from
                // within the callback return attached services.
                MeetingKitInstance.this.onInitialized();
            } else {
                state.compareAndSet(INITIALIZING, INVALID);
            }
            if (forwardTo != null) {
                forwardTo.onResult(resultCode, resultMsg, resultData);
            }
        }
    }

    /**
     * Returns true only in INITIALIZED; otherwise it logs and, when a callback is given, reports
     * ERROR_CODE_SDK_UNINITIALIZE with null data.
     */
    private <T> boolean ensureInitialized(NECallback<T> callback) {
        if (state.get() != INITIALIZED) {
            LogUtils.e(TAG, "Invalid state, please make sure 'initialize()' had been call!!");
            if (callback != null) {
                callback.onResult(NEMeetingError.ERROR_CODE_SDK_UNINITIALIZE, NEMeetingError.ERROR_MSG_SDK_UNINITIALIZE, null);
            }
            return false;
        } else {
            return true;
        }
    }

    private void printSDKInfo() {
        // Logged with android.util.Log rather than LogUtils, joining the BuildConfig build fields
        // with "|".
        Log.i(TAG, "sdkVersionInfo: " + BuildConfig.BUILD_TYPE + "|" + BuildConfig.SDK_VERSION_NAME + "|" + BuildConfig.SDK_VERSION_CODE + "|" + BuildConfig.BUILD_ID + "|" + BuildConfig.BUILD_DATE);
    }
}
