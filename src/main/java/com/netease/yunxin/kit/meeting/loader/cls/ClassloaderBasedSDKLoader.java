/*
 * Loads the meeting runtime lazily from a code archive extracted from assets, through a dedicated
 * classloader, and hands callers a placeholder kit until that has happened. The placeholder's
 * initialize calls run createSDKInstance, which extracts the archive, builds the classloader,
 * applies Flutter settings and wraps the loaded messenger in a MeetingKitInstance. The placeholder
 * then delegates to that instance. Fragment builders and settings are resolved by class name
 * through the same classloader, so they return null until initialization has created it.
 */
package com.netease.yunxin.kit.meeting.loader.cls;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.netease.yunxin.kit.meeting.impl.MeetingKitInstance;
import com.netease.yunxin.kit.meeting.loader.IFlutterFragmentBuilder;
import com.netease.yunxin.kit.meeting.loader.IFlutterMessenger;
import com.netease.yunxin.kit.meeting.loader.IFlutterSettings;
import com.netease.yunxin.kit.meeting.loader.IMeetingKitLoader;
import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingCorpInfo;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKitConfig;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Method;

public class ClassloaderBasedSDKLoader implements IMeetingKitLoader {

    private static final String TAG = "MeetingKitLoader";

    private static final String MEETING_DEX_ARCHIVE_NAME = "ne_meeting_rt.zip";
    private static final String MEETING_DATA_CACHE_PATH = "ne_meeting";
    private static final String MEETING_FLUTTER_MESSENGER_IMPLEMENTATION =
            "com.netease.meeting.runtime.flutter.MeetingFlutterMessenger";

    private static final String MEETING_FRAGMENT_BUILDER_IMPLEMENTATION =
            "com.netease.meeting.runtime.flutter.MeetingFlutterFragmentBuilder";

    private static final String MEETING_FLUTTER_SETTINGS_IMPLEMENTATION =
            "com.netease.meeting.runtime.flutter.MeetingFlutterEngineInitializer";

    private static final String AOT_APP_SO_NAME = "ne_meeting_app";
    private static final String ENGINE_SO_NAME = "ne_meeting_engine";

    /**
     * Volatile so the unsynchronized checks in createSDKInstance and getNeMeetingKit see an
     * instance published inside the synchronized block.
     */
    private volatile NEMeetingKit sdkRealImpl;

    private Context context;

    private MeetingFlutterClassLoader classLoader;

    /**
     * Returned by getNeMeetingKit until sdkRealImpl exists; it creates the real instance on its
     * first initialize or initializeEx call.
     */
    private final NEMeetingKit sdkPlaceHolder = new SDKPlaceHolder();

    private class SDKPlaceHolder extends MeetingKitMediator {
        @Override
        public void initialize(
                Context context, NEMeetingKitConfig config, NECallback<Void> callback) {
            // isInitialized is false while no delegation is set, so the first call builds the real
            // kit; if that returns null the delegation stays unset and the super call forwards
            // nothing.
            if (!isInitialized()) {
                NEMeetingKit sdk = createSDKInstance(context);
                if (sdk != null) {
                    setDelegation(sdk);
                }
            }
            super.initialize(context, config, callback);
        }

        @Override
        public void initializeEx(Context context, NEMeetingKitConfig config,
                NECallback<NEMeetingCorpInfo> callback) {
            if (!isInitialized()) {
                NEMeetingKit sdk = createSDKInstance(context);
                if (sdk != null) {
                    setDelegation(sdk);
                }
            }
            super.initializeEx(context, config, callback);
        }
    }

    /**
     * Returns the cached kit, or builds it once under the object lock using double-checked
     * locking. If loading the messenger fails it logs and returns null, leaving sdkRealImpl unset,
     * so a later call runs the creation again while reusing any classloader already built.
     */
    private NEMeetingKit createSDKInstance(Context context) {
        if (sdkRealImpl != null) {
            return sdkRealImpl;
        }

        // The application context is stored on the first call; getDexArchivePath and
        // getDexCacheDir read this field, so it has to be set before initResources runs.
        if (this.context == null) {
            context = context.getApplicationContext();
            this.context = context;
        }
        final Context localContext = context;

        synchronized (this) {
            if (sdkRealImpl == null) {
                if (classLoader == null) {
                    LogUtils.i(TAG, "init resources start");
                    // Blocks the calling thread until extraction into the cache directory
                    // completes, because the classloader built next reads the archive from there.
                    initResources(localContext).waitForCompletion();
                    LogUtils.i(TAG, "init resources end");

                    // 初始化meeting专用classloader，parent为加载 Context 的 classloader
                    classLoader =
                            new MeetingFlutterClassLoader(localContext, getDexArchivePath(),
                                    getDexCacheDir(), localContext.getApplicationInfo().nativeLibraryDir,
                                    Context.class.getClassLoader());
                    LogUtils.i(TAG, "init classloader succeed");
                }

                // Create sdk instance
                try {
                    // Loaded reflectively through its no-arg constructor; an object that does not
                    // implement IFlutterMessenger is logged and leaves sdkRealImpl null.
                    Object messenger = classLoader.loadClass(MEETING_FLUTTER_MESSENGER_IMPLEMENTATION)
                            .newInstance();
                    if (IFlutterMessenger.class.isInstance(messenger)) {
                        // Flutter settings are applied before the kit wraps the messenger;
                        // classLoader is already set here, so the call does not take its early
                        // null return.
                        configFlutterSettings();
                        sdkRealImpl = new MeetingKitInstance(
                                IFlutterMessenger.class.cast(messenger));
                    } else {
                        LogUtils.e(TAG, "createSDKInstance failed");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "createSDKInstance failed", e);
                }
            }
        }

        return sdkRealImpl;
    }

    /*
     * 创建默认的 MeetingFlutterFragment，默认参数如下：
     * transparencyMode opaque
     * destroyEngineWithFragment false
     */
    @Nullable
    @Override
    public Fragment createDefaultMeetingFlutterFragment() {
        IFlutterFragmentBuilder fragmentBuilder = createMeetingFlutterFragmentBuilder();
        if (fragmentBuilder == null) {
            return null;
        }
        // The engine id is the same string that configFlutterSettings sets on the settings object.
        return fragmentBuilder.withEngineId("meeting_engine")
                .destroyEngineWithFragment(false)
                .transparencyMode(IFlutterFragmentBuilder.TransparencyMode.opaque)
                .build();
    }

    /*
     * 返回 MeetingFlutterFragmentBuilder
     */
    @Nullable
    @Override
    public IFlutterFragmentBuilder createMeetingFlutterFragmentBuilder() {
        // classLoader is created only by createSDKInstance, so before that has run this returns
        // null.
        if (classLoader == null) {
            return null;
        }
        try {
            Object builderInstance = classLoader.loadClass(MEETING_FRAGMENT_BUILDER_IMPLEMENTATION)
                    .newInstance();
            return IFlutterFragmentBuilder.class.cast(builderInstance);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.e(TAG, "getFragmentBuilder error", throwable);
        }
        return null;
    }

    private ResourceExtractor initResources(Context context) {
        final File resourceCache = getDexCacheDir();
        final String dataDirPath = resourceCache.getAbsolutePath();
        final String packageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        final AssetManager assetManager = context.getResources().getAssets();

        ResourceExtractor extractor =
                new ResourceExtractor(dataDirPath, packageName, packageManager, assetManager);

        // Registers the runtime archive for extraction into the cache directory and starts the
        // extractor; the caller waits on the returned object.
        return extractor.addResource(MEETING_DEX_ARCHIVE_NAME, true).start();
    }

    /**
     * Returns the absolute path of the extracted archive under codeCacheDir/ne_meeting, or null
     * when that file does not exist.
     */
    private String getDexArchivePath() {
        final String codeCachePath = context.getCodeCacheDir().getAbsolutePath();
        String archivePath = codeCachePath + File.separator + MEETING_DATA_CACHE_PATH
                + File.separator + MEETING_DEX_ARCHIVE_NAME;
        if (new File(archivePath).exists()) {
            return archivePath;
        }
        return null;
    }

    /**
     * Creates the ne_meeting directory under the code cache on demand. Extraction writes to this
     * directory, and it is also passed to the classloader as its optimized directory.
     */
    private File getDexCacheDir() {
        File resCache = new File(context.getCodeCacheDir(), MEETING_DATA_CACHE_PATH);
        if (!resCache.exists()) {
            resCache.mkdirs();
        }
        return resCache;
    }

    /*
     * 配置Flutter相关的参数
     */
    @Override
    public IFlutterSettings configFlutterSettings() {
        if (classLoader == null) {
            return null;
        }
        try {
            Class<?> clazz =
                    classLoader.loadClass(MEETING_FLUTTER_SETTINGS_IMPLEMENTATION);
            // The settings class exposes a static getInstance, which is fetched reflectively and
            // invoked with a null receiver.
            Method method = clazz.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            Object instance = method.invoke(null);
            IFlutterSettings flutterSettings = IFlutterSettings.class.cast(instance);
            // Each setter returns the settings object, so the configured instance is what this
            // method returns; the library names omit the lib prefix and .so suffix.
            return flutterSettings.setEngineId("meeting_engine").useCustomLoader(true).setEngineLibraryName(ENGINE_SO_NAME)
                    .setAotLibraryName(AOT_APP_SO_NAME).setArgs(getDefaultFlutterEngineArgs());
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(TAG, "initFlutterConfig failed", e);
        }
        return null;
    }

    /**
     * 获取 classLoader
     *
     * @return classLoader
     */
    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public NEMeetingKit getNeMeetingKit() {
        if (sdkRealImpl != null) {
            return sdkRealImpl;
        }
        return sdkPlaceHolder;
    }
}
