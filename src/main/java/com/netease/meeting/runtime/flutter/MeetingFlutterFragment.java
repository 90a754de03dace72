/*
 * Flutter fragment that adds two plugin classes by reflection when an engine is configured and
 * removes them by class during cleanup. Its nested builder targets a cached engine by id and
 * merges extra arguments into the fragment's argument bundle.
 */
package com.netease.meeting.runtime.flutter;

import android.os.Bundle;

import com.netease.yunxin.kit.meeting.loader.IFlutterCallThrough;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public  class MeetingFlutterFragment extends FlutterFragment implements IFlutterCallThrough {

  /**
   * Resolved by name at runtime; if one class is missing, Class.forName throws, the catch ends the
   * loop and any later names are skipped.
   */
  private final static String[] fixPlugins = new String[] {
      "com.baseflow.permissionhandler.PermissionHandlerPlugin",
      "com.crazecoder.openfile.OpenFilePlugin"
  };

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
    // Called after the default configuration, so these plugins are added on top of it.
    addPlugins(flutterEngine);
  }

  @Override
  public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    // Removed before the superclass cleanup, reversing the order used when adding.
    removePlugins(flutterEngine);
    super.cleanUpFlutterEngine(flutterEngine);
  }

  private void addPlugins(FlutterEngine flutterEngine) {
    try {
      for (String plugin : fixPlugins) {
        Class<?> clazz = Class.forName(plugin);
        flutterEngine.getPlugins().add((FlutterPlugin) clazz.newInstance());
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private void removePlugins(FlutterEngine flutterEngine) {
    try {
      for (String plugin : fixPlugins) {
        Class<?> clazz = Class.forName(plugin);
        // Removal goes by plugin class, so no instance is needed here.
        flutterEngine.getPlugins().remove(clazz.asSubclass(FlutterPlugin.class));
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public static class MeetingFragmentBuilder extends FlutterFragment.CachedEngineFragmentBuilder {
    private Bundle extras;

    public MeetingFragmentBuilder(String engineId, Bundle extras) {
      super(MeetingFlutterFragment.class, engineId);
      this.extras = extras;
    }

    @Override
    protected Bundle createArgs() {
      // Extras are written after the superclass arguments, so an extra with the same key replaces
      // the value set by the superclass.
      Bundle bundle = super.createArgs();
      if (extras != null) {
        bundle.putAll(extras);
      }
      return bundle;
    }
  }
}
