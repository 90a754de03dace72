/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): the
 * "feedback" calls. The images are uploaded through the room plug-in's file service, then the
 * feedback with their URLs goes to the meeting server; the feedback page is the app's own screen.
 */
package stubs.dart;

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon;
import java.util.concurrent.CompletableFuture;
import org.json.JSONArray;
import org.json.JSONObject;

final class Feedback implements Main.Service {
  private final Main main;

  Feedback(Main main) {
    this.main = main;
  }

  @Override
  public CompletableFuture<Object> handle(String method, Object args) {
    switch (method) {
      case "feedback":
        main.account.loggedIn();
        JSONObject a = (JSONObject) args;
        JSONArray images = a.optJSONArray("imageList");
        JSONArray urls = new JSONArray();
        CompletableFuture<Object> uploads = Main.done(null);
        for (int i = 0; images != null && i < images.length(); i++) {
          String path = images.optString(i);
          uploads = uploads.thenCompose(r -> main.pigeons.call("RoomNosServiceApi", "uploadResource", path))
              .thenApply(r -> urls.put(((Pigeon.SimpleResponse) r).get("data3")));
        }
        return uploads.thenApply(r -> main.server.call("POST", "/v1/meeting/feedback", Main.json(
            "category", Main.str(a, "category"), "description", Main.str(a, "description"),
            "time", a.optLong("time"), "imageList", urls, "needAudioDump", a.optBoolean("needAudioDump"))))
            .thenApply(r -> null);
      case "loadFeedbackView":
        main.account.loggedIn();
        return Main.done(null);
      default:
        return null;
    }
  }
}
