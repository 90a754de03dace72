/*
 * Process-wide entry point that picks one SDK loading strategy when the singleton is built and
 * forwards every call to it. If the Flutter fragment class resolves on the app's own class path,
 * the static loader is used. Otherwise the classloader-based loader is used, which loads the
 * runtime from a separate archive. The choice is fixed for the lifetime of the process.
 */
package com.netease.yunxin.kit.meeting.loader;

import androidx.fragment.app.Fragment;

import com.netease.yunxin.kit.meeting.loader.cls.ClassloaderBasedSDKLoader;
import com.netease.yunxin.kit.meeting.loader.regular.StaticSDKLoader;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

/**
 * Meeting kit loader
 */
public class MeetingKitLoader implements IMeetingKitLoader {

    private static final String TAG = "MeetingKitLoader";

    /**
     * Created eagerly when the class is initialised, so the class-path probe in the constructor
     * runs exactly once.
     */
    private static final MeetingKitLoader SINGLETON = new MeetingKitLoader();
    private IMeetingKitLoader loaderImpl;

    /**
     * Used here only as a probe target; whether it resolves decides which loader implementation is
     * chosen.
     */
    public static final String MEETING_FLUTTER_FRAGMENT_CLASS =
            "com.netease.meeting.runtime.flutter.MeetingFlutterFragment";

    public static MeetingKitLoader getInstance() {
        return SINGLETON;
    }

    private MeetingKitLoader() {
        // Flutter runtime bundled in the app: load statically, otherwise via a dedicated classloader
        try {
            // Throws ClassNotFoundException when the runtime is not on the app class path, which
            // routes to the catch branch.
            Class.forName(MEETING_FLUTTER_FRAGMENT_CLASS);
            LogUtils.i(TAG, "Use static sdk loader");
            loaderImpl = new StaticSDKLoader();
        } catch (ClassNotFoundException classNotFoundException) {
            LogUtils.i(TAG, "Use classloader-based sdk loader");
            loaderImpl = new ClassloaderBasedSDKLoader();
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        return loaderImpl.getClassLoader();
    }

    /**
     * 获取 MeetingKit 实例
     *
     * @return meetingKit 实例
     */
    @Override
    public NEMeetingKit getNeMeetingKit() {
        return loaderImpl.getNeMeetingKit();
    }

    /**
     * 创建默认的 {@code MeetingFlutterFragment}
     *
     * @return 会议 Flutter Fragment
     */
    @Override
    public Fragment createDefaultMeetingFlutterFragment() {
        return loaderImpl.createDefaultMeetingFlutterFragment();
    }

    /**
     * 创建自定义配置的 {@code MeetingFlutterFragment}
     *
     * @return 会议Flutter Fragment Builder
     */
    @Override
    public IFlutterFragmentBuilder createMeetingFlutterFragmentBuilder() {
        return loaderImpl.createMeetingFlutterFragmentBuilder();
    }

    /**
     * 配置 Flutter 相关参数
     *
     * @return Flutter 初始化参数配置
     */
    @Override
    public IFlutterSettings configFlutterSettings() {
        return loaderImpl.configFlutterSettings();
    }
}
