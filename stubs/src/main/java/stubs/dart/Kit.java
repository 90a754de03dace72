/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): the kit's own
 * calls (no namespace): initialize, switchLanguage, getSDKLogPath, getAppNoticeTips.
 */
package stubs.dart;

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.json.JSONArray;
import org.json.JSONObject;

final class Kit implements Main.Service {
  private final Main main;

  Kit(Main main) {
    this.main = main;
  }

  @Override
  public CompletableFuture<Object> handle(String method, Object args) {
    switch (method) {
      case "initialize":
        return initialize((JSONObject) args);
      case "switchLanguage":
        String language = Main.str((JSONObject) args, "language");
        return main.pigeons.call("RoomKitApi", "switchLanguage", language == null ? "" : language.split("-")[0])
            .thenApply(r -> null);
      case "getSDKLogPath":
        return main.pigeons.call("RoomKitApi", "getCurrentLogPath");
      case "getAppNoticeTips":
        return Main.done(main.server.call("GET", "/v1/meeting/tips", null));
      default:
        return null;
    }
  }

  /** Initializes the room SDK against the server, then reads the app's corp info. */
  private CompletableFuture<Object> initialize(JSONObject a) {
    String url = Main.str(a, "serverUrl");
    main.server.url = url != null ? url : System.getProperty("meeting.server.url");
    main.server.appKey = Main.str(a, "appKey");
    if (main.server.url == null || main.server.appKey == null) {
      return CompletableFuture.failedFuture(new MeetingError(-5, "appKey and server URL needed"));
    }
    Pigeon.InitializeRequest request = new Pigeon.InitializeRequest().with("appKey", main.server.appKey)
        .with("serverUrl", main.server.url).with("useAssetServerConfig", a.optBoolean("useAssetServerConfig"))
        .with("extras", map(a.optJSONObject("extras"))).with("mixPushConfigJson", map(a.optJSONObject("mixPushConfig")));
    return main.pigeons.call("RoomKitApi", "initialize", request)
        .thenApply(r -> main.server.call("GET", "/v1/meeting/corp", null));
  }

  private static Map<String, Object> map(JSONObject o) {
    if (o == null) return null;
    Map<String, Object> out = new HashMap<>();
    for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
      String k = keys.next();
      Object v = o.opt(k);
      out.put(k, v == JSONObject.NULL ? null : v instanceof JSONObject || v instanceof JSONArray ? v.toString() : v);
    }
    return out;
  }
}
