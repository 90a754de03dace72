package com.netease.yunxin.kit.meeting.loader;

import androidx.fragment.app.Fragment;

import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit;

import java.util.List;

/** Loads the kit and the Flutter runtime it runs on. */
public interface IMeetingKitLoader {
  ClassLoader getClassLoader();

  NEMeetingKit getNeMeetingKit();

  Fragment createDefaultMeetingFlutterFragment();

  IFlutterFragmentBuilder createMeetingFlutterFragmentBuilder();

  IFlutterSettings configFlutterSettings();

  /** Engine arguments beyond Flutter's defaults: none. */
  default List<String> getDefaultFlutterEngineArgs() {
    return null;
  }
}
