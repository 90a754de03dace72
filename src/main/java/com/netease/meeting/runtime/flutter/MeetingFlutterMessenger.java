/*
 * Bridges native code and Dart over one JSON method channel on the shared engine. Outgoing calls
 * are named "service.method" and run on the main thread. Incoming calls are split at the first
 * dot: the part before it picks a handler registered under that namespace, and the handler gets
 * the rest as the method name plus a result that replies on the main thread. invokeMethod uses
 * methodChannel directly, so initialize must have returned true first.
 */
package com.netease.meeting.runtime.flutter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.netease.yunxin.kit.meeting.loader.IFlutterMessenger;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class MeetingFlutterMessenger implements MethodChannel.MethodCallHandler, IFlutterMessenger {
  private static final String TAG = "Messenger";

  private static final String CHANNEL_NAME = "com.netease.meeting/platform_bridge";

  /**
   * Bound to the main looper; runOnMainThread posts work here when called from another thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Keyed by namespace; registering the same namespace again replaces the earlier handler.
   */
  private final Map<String, IFlutterMessenger.IMethodCallHandler> methodHandlers = new HashMap<>();

  private MethodChannel methodChannel;

  @Override
  public boolean initialize(Context context) {
    // Repeated calls reuse the existing channel, and if engine creation failed the channel stays
    // null, so a later call can try again.
    if (methodChannel == null) {
      FlutterEngine engine = MeetingFlutterEngineInitializer.getInstance().getOrCreateEngine(context);
      if (engine != null) {
        // With the JSON codec, incoming arguments arrive as JSON types such as JSONObject, which
        // MethodCallAdapter accepts along with Map.
        methodChannel = new MethodChannel(engine.getDartExecutor(), CHANNEL_NAME, JSONMethodCodec.INSTANCE);
        methodChannel.setMethodCallHandler(this);
      }
    }
    return methodChannel != null;
  }

  @Override
  public boolean isInitialized() {
    return methodChannel != null;
  }

  @Override
  public void invokeMethod(String service, String method, Object arguments, IResult result) {
    // A null result sends the call without waiting for a reply; otherwise the reply is forwarded
    // through ResultAdapter.
    runOnMainThread(() ->
        methodChannel.invokeMethod(flattenMethodName(service, method), arguments,
            result != null ? new ResultAdapter(result) : null
        ));
  }

  @Override
  public void registerMethodCallHandler(String namespace, IFlutterMessenger.IMethodCallHandler handler) {
    // An empty namespace or a null handler is ignored without any error.
    if (!TextUtils.isEmpty(namespace) && handler != null) {
      methodHandlers.put(namespace, handler);
    }
  }

  @Override
  public void unregisterMethodCallHandler(String namespace) {
    if (!TextUtils.isEmpty(namespace)) {
      methodHandlers.remove(namespace);
    }
  }

  @Override
  public void onMethodCall(MethodCall flutterMethod, MethodChannel.Result result) {
    Log.i(TAG, "onMethodCall: " + flutterMethod.method + " | " + flutterMethod.arguments);
    // For "auth.login", idx is 4, namespace is "auth" and method is "login". A name starting with
    // a dot yields an empty namespace, which registration never stores, so no handler is found.
    int idx = flutterMethod.method.indexOf('.');
    if (idx != -1 && idx != flutterMethod.method.length()) {
      String namespace = flutterMethod.method.substring(0, idx);
      String method = flutterMethod.method.substring(idx + 1);
      IMethodCallHandler handler = methodHandlers.get(namespace);
      if (handler != null) {
        try {
          // SafeResult lets the handler reply from any thread, because each reply is moved to the
          // main thread.
          handler.handleMethodCall(new MethodCallAdapter(method, flutterMethod.arguments), new SafeResult(result));
        } catch (Throwable throwable) {
          Log.e(TAG, "Dispatch method error", throwable);
          // A handler that throws synchronously is reported to Dart as error code "Dispatch Error"
          // with the throwable's text.
          result.error("Dispatch Error", throwable.toString(), null);
        }
        return;
      } else {
        Log.e(TAG, "No service found which named with '" + namespace + "'");
      }
    }
    // Reached when the name has no dot or no handler matches, and Dart then receives
    // notImplemented.
    result.notImplemented();
    Log.e(TAG, "Unable to dispatch method call due to empty service name");
  }

  /**
   * An empty or null service sends the bare method name, with no dot.
   */
  private String flattenMethodName(String service, String method) {
    if (!TextUtils.isEmpty(service)) {
      return service + "." + method;
    }
    return method;
  }

  private void runOnMainThread(Runnable runnable) {
    Looper mainLooper = Looper.getMainLooper();
    // Already on the main thread, the call runs at once and keeps the caller's order; otherwise it
    // is posted to run later.
    if (mainLooper == Looper.myLooper()) {
      runnable.run();
    } else {
      handler.post(runnable);
    }
  }

  /**
   * argument and hasArgument accept Map or JSONObject arguments, return null or false when there
   * are no arguments, and throw ClassCastException for any other type, such as a list.
   */
  static final class MethodCallAdapter implements IMethodCall {

    private final String method;
    private final Object arguments;

    public MethodCallAdapter(String method, Object arguments) {
      this.method = method;
      this.arguments = arguments;
    }

    @Override
    public <T> T argument(String key) {
      if (arguments == null) {
        return null;
      }
      if (arguments instanceof Map) {
        return (T) ((Map) arguments).get(key);
      }
      if (arguments instanceof JSONObject) {
        // opt returns null for a missing key, matching Map.get.
        return (T) ((JSONObject) arguments).opt(key);
      }
      throw new ClassCastException();
    }

    @Override
    public boolean hasArgument(String key) {
      if (arguments == null) {
        return false;
      }
      if (arguments instanceof Map) {
        return ((Map) arguments).containsKey(key);
      }
      if (arguments instanceof JSONObject) {
        return ((JSONObject) arguments).has(key);
      }
      throw new ClassCastException();
    }

    @Override
    public <T> T arguments() {
      return (T) arguments;
    }

    @Override
    public String method() {
      return method;
    }
  }

  /**
   * An inner class, because each reply goes through the messenger's runOnMainThread before
   * reaching the channel's result.
   */
  private class SafeResult implements MethodChannel.Result, IResult {

    private MethodChannel.Result delegate;

    SafeResult(MethodChannel.Result delegate) {
      this.delegate = delegate;
    }

    @Override
    public void success(Object result) {
      runOnMainThread(() -> delegate.success(result));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      runOnMainThread(() -> delegate.error(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
      runOnMainThread(() -> delegate.notImplemented());
    }
  }

  /**
   * Forwards each reply from Dart unchanged to the IResult passed to invokeMethod.
   */
  private static class ResultAdapter implements MethodChannel.Result {
    IResult delegate;

    public ResultAdapter(IResult delegate) {
      this.delegate = delegate;
    }

    @Override
    public void success(Object result) {
      delegate.success(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      delegate.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void notImplemented() {
      delegate.notImplemented();
    }
  }
}
