/*
 * Sets up the meeting SDK for the statically linked case. The constructor first configures the
 * shared Flutter engine initializer, then builds the meeting kit instance over a Flutter
 * messenger. Later calls hand out Flutter fragments bound to the same engine id.
 */
package com.netease.yunxin.kit.meeting.loader.regular;

import androidx.fragment.app.Fragment;

import com.netease.meeting.runtime.flutter.MeetingFlutterEngineInitializer;
import com.netease.meeting.runtime.flutter.MeetingFlutterFragmentBuilder;
import com.netease.meeting.runtime.flutter.MeetingFlutterMessenger;
import com.netease.yunxin.kit.meeting.impl.MeetingKitInstance;
import com.netease.yunxin.kit.meeting.loader.IFlutterFragmentBuilder;
import com.netease.yunxin.kit.meeting.loader.IFlutterSettings;
import com.netease.yunxin.kit.meeting.loader.IMeetingKitLoader;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit;

/**
 * 会议加载器，以静态链接的方式加载会议SDK
 */
public class StaticSDKLoader implements IMeetingKitLoader {
    private final NEMeetingKit neMeetingKit;


    /**
     * The settings object returned by configFlutterSettings is discarded here; its effect is on
     * the shared initializer singleton.
     */
    public StaticSDKLoader() {
        // 配置Flutter引擎初始化参数
        configFlutterSettings();

        // 创建一个会议服务类实例
        neMeetingKit = new MeetingKitInstance(new MeetingFlutterMessenger());
    }

    @Override
    public ClassLoader getClassLoader() {
        // Returns the loader of this class itself; no separate loader is created.
        return this.getClass().getClassLoader();
    }

    @Override
    public IFlutterSettings configFlutterSettings() {
        return MeetingFlutterEngineInitializer.getInstance()
                // 设置会议中心组件的Flutter引擎唯一标识
                .setEngineId("meeting_engine")
                // 按需设置Flutter引擎启动参数
                .setArgs(getDefaultFlutterEngineArgs())
                // 是否使用定制的原生加载器加载会议组件Flutter资源
                // 若使用静态链接的方式，请置为false。
                .useCustomLoader(false);
    }

    @Override
    public Fragment createDefaultMeetingFlutterFragment() {
        // The null check matters when a subclass overrides the builder factory to return null.
        IFlutterFragmentBuilder builder = createMeetingFlutterFragmentBuilder();
        if (null == builder) {
            return null;
        }

        // Uses the same "meeting_engine" id as configFlutterSettings, and keeps that engine alive
        // after the fragment is destroyed.
        return builder
                // 内置会议组件的Flutter页面的唯一标识
                .withEngineId("meeting_engine")
                .destroyEngineWithFragment(false)
                .transparencyMode(IFlutterFragmentBuilder.TransparencyMode.opaque)
                .build();
    }

    @Override
    public IFlutterFragmentBuilder createMeetingFlutterFragmentBuilder() {
        // Each call returns a new builder, never null.
        return new MeetingFlutterFragmentBuilder();
    }


    @Override
    public NEMeetingKit getNeMeetingKit() {
        return neMeetingKit;
    }
}
