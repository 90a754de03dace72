/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): the
 * "meetingMessageChannel" calls, a user's P2P sessions through the room plug-in's message service,
 * and its session events pushed to the platform side. Pass-through commands the app handles itself
 * (invites) are not session messages and are not pushed.
 */
package stubs.dart;

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import org.json.JSONArray;
import org.json.JSONObject;

final class MessageChannel implements Main.Service {
  private static final String API = "MessageServiceApi", SINK = "MessageEventSink";
  private static final long P2P = 0L;

  /** The data of pass-through commands heard, which the room SDK also reports as session messages. */
  final Set<String> commands = new HashSet<>();
  private final Main main;

  MessageChannel(Main main) {
    this.main = main;
    String push = "meetingMessageChannel.notifyMeetingSession";
    main.pigeons.listen(SINK, "onSessionMessageReceived", a -> {
      Pigeon.CustomSessionMessage m = (Pigeon.CustomSessionMessage) a.get(0);
      if (!commands.contains(m.get("data"))) main.push(push + "MessageReceived", message(m));
    });
    main.pigeons.listen(SINK, "onSessionMessageRecentChanged", a -> {
      JSONArray out = new JSONArray();
      for (Object o : (List<?>) ((Pigeon.RecentSession) a.get(0)).get("recentSessionMessageList")) {
        Pigeon.RecentSessionChangeMessageItem r = (Pigeon.RecentSessionChangeMessageItem) o;
        if (commands.contains(r.get("content"))) continue;
        out.put(Main.json("sessionId", r.get("sessionId"), "fromAccount", r.get("fromAccount"),
            "sessionType", type(r.get("sessionType")), "recentMessageId", r.get("recentMessageId"),
            "unreadCount", r.get("unreadCount"), "content", r.get("content"), "time", r.get("time")));
      }
      if (out.length() > 0) main.push(push + "MessageRecentChanged", out);
    });
    main.pigeons.listen(SINK, "onSessionMessageDeleted",
        a -> main.push(push + "MessageDeleted", message((Pigeon.CustomSessionMessage) a.get(0))));
    main.pigeons.listen(SINK, "onSessionMessageAllDeleted", a -> main.push(push + "MessageAllDeleted",
        Main.json("sessionId", a.get(0), "sessionType", type(a.get(1)))));
  }

  private static String type(Object sessionType) {
    return sessionType instanceof Number n && n.longValue() == P2P ? "P2P" : "None";
  }

  private static JSONObject message(Pigeon.CustomSessionMessage m) {
    return Main.json("sessionId", m.get("sessionId"), "sessionType", type(m.get("sessionType")),
        "messageId", m.get("messageId"), "data", m.get("data"), "time", m.get("time"));
  }

  private static JSONArray messages(Object response) {
    if (response == null) return null;
    JSONArray out = new JSONArray();
    List<?> list = (List<?>) ((Pigeon.CustomSessionMessageResponse) response).get("sessionMessages");
    if (list != null) list.forEach(m -> out.put(message((Pigeon.CustomSessionMessage) m)));
    return out;
  }

  @Override
  public CompletableFuture<Object> handle(String method, Object args) {
    JSONObject a = (JSONObject) args;
    String session = Main.str(a, "sessionId");
    switch (method) {
      case "queryUnreadMessageList":
        return main.pigeons.call(API, method, session, P2P).thenApply(MessageChannel::messages);
      case "clearUnreadCount":
      case "deleteAllSessionMessage":
        return main.pigeons.call(API, method, session, P2P).thenApply(r -> null);
      case "getSessionMessagesHistory":
        JSONObject p = a.optJSONObject("param");
        Integer order = p.has("searchOrder") ? p.optInt("searchOrder") : null;
        Pigeon.GetMessagesHistoryParamRequest request = new Pigeon.GetMessagesHistoryParamRequest()
            .with("sessionId", Main.str(p, "sessionId")).with("sessionType", P2P)
            .with("fromTime", p.optLong("fromTime")).with("toTime", p.optLong("toTime")).with("limit", p.optLong("limit"))
            // kDesc (0) reads newest first, the room SDK's BACKWARD (1); kAsc (1) is FORWARD (0)
            .with("order", order == null ? null : order == 0 ? 1L : 0L);
        return main.pigeons.call(API, method, request).thenApply(MessageChannel::messages);
      default:
        return null;
    }
  }
}
