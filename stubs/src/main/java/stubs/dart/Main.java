/*
 * Dart side stand-in (stands in for the meeting kit's Dart app that runs in the Flutter engine): the
 * engine's Dart entry point. It answers the kit's "service.method" calls on the platform bridge channel
 * in the envelope {code, msg, key: method, data}, does each job through the room plug-in's Pigeon
 * channels and the meeting server, and pushes its own calls (status, account and settings events) back.
 * Each namespace is one service class; another service registers with register().
 */
package stubs.dart;

import android.content.Context;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.json.JSONException;
import org.json.JSONObject;

public final class Main {
  /** One namespace's calls: a job's future result, or null for a method it does not know. */
  interface Service {
    CompletableFuture<Object> handle(String method, Object args);
  }

  /** The running Dart side (the last engine started), for test controls that play the user. */
  static volatile Main current;

  final Context context;
  final MethodChannel channel;
  final Pigeons pigeons;
  final Server server = new Server();
  final Account account;
  final Meeting meeting;
  private final Map<String, Service> services = new HashMap<>();

  private Main(Context context, BinaryMessenger dartEnd) {
    this.context = context;
    pigeons = new Pigeons(dartEnd);
    channel = new MethodChannel(dartEnd, "com.netease.meeting/platform_bridge", JSONMethodCodec.INSTANCE);
    register("", new Kit(this));
    register("account", account = new Account(this));
    register("meeting", meeting = new Meeting(this));
    register("settings", new Settings(this));
    channel.setMethodCallHandler((call, result) -> {
      int dot = call.method.indexOf('.');
      String method = call.method.substring(dot + 1);
      Service service = services.get(dot < 0 ? "" : call.method.substring(0, dot));
      CompletableFuture<Object> job;
      try {
        job = service == null ? null : service.handle(method, call.arguments);
      } catch (RuntimeException e) {
        job = CompletableFuture.failedFuture(e);
      }
      if (job == null) {
        result.notImplemented();
        return;
      }
      job.whenComplete((data, e) -> {
        MeetingError error = e == null ? null : MeetingError.of(e);
        result.success(json("code", error == null ? 0 : error.code,
            "msg", error == null ? "success" : error.getMessage(), "key", method, "data", data));
      });
    });
  }

  /** The engine's Dart entry point. */
  public static void main(Context context, BinaryMessenger dartEnd) {
    current = new Main(context, dartEnd);
  }

  /**
   * Test control: the user taps the injected menu item in the meeting screen; false when the current
   * meeting has no such item.
   */
  public static boolean clickMenuItem(int itemId) {
    return current.meeting.click(itemId);
  }

  void register(String namespace, Service service) {
    services.put(namespace, service);
  }

  /** Calls "service.method" on the platform side; the reply is dropped. */
  void push(String method, Object args) {
    channel.invokeMethod(method, args);
  }

  static JSONObject json(Object... keysAndValues) {
    JSONObject o = new JSONObject();
    try {
      for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    return o;
  }

  /** A string argument, or null when absent, JSON null or empty. */
  static String str(JSONObject o, String key) {
    Object v = o == null ? null : o.opt(key);
    return v == null || v == JSONObject.NULL || v.toString().isEmpty() ? null : v.toString();
  }

  static CompletableFuture<Object> done(Object data) {
    return CompletableFuture.completedFuture(data);
  }
}
