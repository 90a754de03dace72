/*
 * Builds one Flutter engine for the configured id, starts its default Dart entrypoint and keeps it
 * in FlutterEngineCache, so later calls with the same id reuse it. Settings come in through
 * chained setters on the shared singleton and should be set before the first getOrCreateEngine
 * call, because the engine id is the cache key and the library names are read only while an engine
 * is built. createFlutterLoader either takes the injector's built-in loader or creates a custom
 * loader, installs it in FlutterInjector and adds AOT library flags to the engine arguments.
 * Errors during creation are logged, not thrown, so a caller sees a failure as a null engine.
 */
package com.netease.meeting.runtime.flutter;

import android.content.Context;
import android.util.Log;

import com.netease.yunxin.kit.meeting.loader.IFlutterSettings;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.loader.MeetingFlutterLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class MeetingFlutterEngineInitializer implements IFlutterSettings {
  private static final String TAG = "EngineInitializer";

  /**
   * Created eagerly and shared by every caller through getInstance, so all settings and the custom
   * loader live in this one object.
   */
  private static final MeetingFlutterEngineInitializer SINGLETON = new MeetingFlutterEngineInitializer();

  /**
   * Caller-supplied engine arguments; each build copies them into a fresh list, so the AOT flags
   * added by createFlutterLoader never build up in this list.
   */
  private List<String> args;
  private String engineId;
  private String aotLibraryName;
  private String engineLibraryName;
  private boolean useCustomLoader;
  /**
   * Set at the start of each build and subtracted in onPreEngineRestart to log the time elapsed
   * since then.
   */
  private long engineInitStartedTimeMs;
  /**
   * Created on the first custom-loader build and reused by every later engine built with the
   * custom loader.
   */
  private FlutterLoader customFlutterLoader;

  /**
   * Returns null when creation failed, because the cache then holds nothing under engineId.
   */
  public FlutterEngine getOrCreateEngine(Context context) {
    initFlutterEngine(context);
    return FlutterEngineCache.getInstance().get(engineId);
  }

  /**
   * Builds only when the cache lacks engineId, and returns whether an engine is cached afterwards,
   * so a failed build is tried again on the next call.
   */
  private boolean initFlutterEngine(Context context) {
    if (!FlutterEngineCache.getInstance().contains(engineId)) {
      Log.i(TAG, "init engine start");
      engineInitStartedTimeMs = System.currentTimeMillis();
      try {
        List<String> args = new ArrayList<>();
        if (this.args != null) {
          args.addAll(this.args);
        }
        FlutterJNI flutterJNI = new FlutterJNI();
        FlutterLoader flutterLoader = createFlutterLoader(context, flutterJNI, args);
        // The final true asks the engine to register the app's generated plugins automatically.
        FlutterEngine engine = new FlutterEngine(
            context,
            flutterLoader,
            flutterJNI,
            args.toArray(new String[0]),
            true);
        engine.addEngineLifecycleListener(new FlutterEngine.EngineLifecycleListener() {
          @Override
          public void onPreEngineRestart() {
            Log.i(TAG,
                "onPreEngineRestart: duration=" +
                    (System.currentTimeMillis() - engineInitStartedTimeMs) + "ms");
          }

          @Override
          public void onEngineWillDestroy() {
            Log.i(TAG, "onEngineWillDestroy");
          }
        });
        // Starts the default Dart entrypoint right away, so the engine is already running before
        // any fragment attaches to it.
        engine
            .getDartExecutor()
            .executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // Sends the device's current locales so Dart starts with the right language.
        engine.getLocalizationPlugin()
            .sendLocalesToFlutter(context.getResources().getConfiguration());
        // Cached only after every step above succeeded, so a thrown error leaves the cache empty
        // and a later call tries again.
        FlutterEngineCache.getInstance().put(engineId, engine);
        Log.i(TAG, "init engine done!");
      } catch (Throwable e) {
        Log.e(TAG, "init engine error", e);
      }
    }
    return FlutterEngineCache.getInstance().contains(engineId);
  }

  private FlutterLoader createFlutterLoader(Context context, FlutterJNI flutterJNI,
                                            List<String> args) {

    FlutterLoader flutterLoader;
    if (useCustomLoader) {
      Log.i(TAG, "use custom flutter loader");
      // Turns the bare name into the platform file name, for example "app" into "libapp.so" on
      // Android.
      String aotName = System.mapLibraryName(aotLibraryName);
      args.add("--aot-shared-library-name=" + aotName);
      // The same flag is added twice, once with the bare file name and once with the full path in
      // the app's native library directory.
      args.add("--aot-shared-library-name=" + context.getApplicationInfo().nativeLibraryDir +
          File.separator + aotName);
      // Installs the loader and its executor globally once, so FlutterInjector.instance() returns
      // them from here on; later engines share it, as the injector can't be set once it was read.
      if (customFlutterLoader == null) {
        ExecutorService executorService = Executors.newCachedThreadPool(new NamedThreadFactory());
        customFlutterLoader = new MeetingFlutterLoader(engineLibraryName, flutterJNI, executorService);
        FlutterInjector.setInstance(new FlutterInjector.Builder()
            .setFlutterLoader(customFlutterLoader)
            .setExecutorService(executorService)
            .build());
      }
      flutterLoader = customFlutterLoader;
    } else {
      Log.i(TAG, "use build-in flutter loader");
      // Uses whatever loader the injector holds now, which is the custom one if a custom build
      // already installed it.
      flutterLoader = FlutterInjector.instance().flutterLoader();
    }
    return flutterLoader;
  }

  public static MeetingFlutterEngineInitializer getInstance() {
    return SINGLETON;
  }

  @Override
  public IFlutterSettings useCustomLoader(boolean use) {
    useCustomLoader = use;
    return this;
  }

  @Override
  public IFlutterSettings setEngineId(String id) {
    engineId = id;
    return this;
  }

  @Override
  public IFlutterSettings setEngineLibraryName(String name) {
    engineLibraryName = name;
    return this;
  }

  @Override
  public IFlutterSettings setAotLibraryName(String name) {
    aotLibraryName = name;
    return this;
  }

  @Override
  public IFlutterSettings setArgs(List<String> args) {
    this.args = args;
    return this;
  }

  /**
   * Names pool threads in order from a counter starting at 0, for example
   * meeting-flutter-worker-0, then meeting-flutter-worker-1.
   */
  private static class NamedThreadFactory implements ThreadFactory {
    private int threadId = 0;

    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r);
      thread.setName("meeting-flutter-worker-" + threadId++);
      return thread;
    }
  }
}
