package io.flutter.plugins;

import com.netease.yunxin.flutter.plugins.roomkit.RoomKitPlugin;
import io.flutter.embedding.engine.FlutterEngine;

/** The app's plug-ins, added to each engine created with automaticallyRegisterPlugins. */
public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new RoomKitPlugin());
  }
}
