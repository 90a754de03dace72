/*
 * Server stand-in (stands in for the IM server's custom messages and P2P sessions): a custom
 * message goes to the receiver's IM inbox as a "customMessage", and is kept in the receiver's
 * session with the sender (unread until cleared) and in the sender's session with the receiver. A
 * session's id is the other user's uuid.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Sessions {
  private static final class Entry {
    final JsonObject message;
    boolean unread;

    Entry(JsonObject message, boolean unread) {
      this.message = message;
      this.unread = unread;
    }
  }

  private final Accounts accounts;
  private final Inbox inbox;
  private final Map<String, List<Entry>> sessions = new HashMap<>(); // appKey \n owner \n session
  private long lastTime;

  Sessions(Accounts accounts, Inbox inbox) {
    this.accounts = accounts;
    this.inbox = inbox;
  }

  synchronized JsonElement route(RoomServer.Request q, Rooms.Caller c) {
    if (q.is("POST", "v1", "im", "custom")) {
      send(c, q.body());
      return null;
    }
    if (q.segs.size() < 4 || !q.seg(2).equals("sessions")) throw noRoute(q);
    if (!"0".equals(q.query.get("type"))) throw ApiError.badParams("only P2P sessions (type=0)");
    List<Entry> session = session(c.appKey(), c.userUuid(), q.seg(3));
    if (q.is("GET", "v1", "im", "sessions", "*", "unread")) {
      JsonArray out = new JsonArray();
      session.stream().filter(e -> e.unread).forEach(e -> out.add(e.message.deepCopy()));
      return out;
    }
    if (q.is("DELETE", "v1", "im", "sessions", "*", "unread")) {
      session.forEach(e -> e.unread = false);
      return null;
    }
    if (q.is("DELETE", "v1", "im", "sessions", "*", "messages")) {
      String ids = q.query.get("ids");
      if (ids == null || ids.isEmpty()) throw ApiError.badParams("missing ids");
      List<String> wanted = List.of(ids.split(","));
      JsonArray deleted = new JsonArray();
      for (Iterator<Entry> it = session.iterator(); it.hasNext(); ) {
        Entry e = it.next();
        if (wanted.contains(e.message.get("messageId").getAsString())) {
          deleted.add(e.message);
          it.remove();
        }
      }
      return deleted;
    }
    if (q.is("DELETE", "v1", "im", "sessions", "*")) {
      session.clear();
      return null;
    }
    if (q.is("GET", "v1", "im", "sessions", "*", "history")) return history(session, q);
    throw noRoute(q);
  }

  private static ApiError noRoute(RoomServer.Request q) {
    return new ApiError(ApiError.NO_ROUTE, "no route " + q.method + " /" + String.join("/", q.segs));
  }

  private List<Entry> session(String appKey, String owner, String sessionId) {
    return sessions.computeIfAbsent(appKey + "\n" + owner + "\n" + sessionId, k -> new ArrayList<>());
  }

  private void send(Rooms.Caller c, JsonObject b) {
    String to = Json.required(b, "userUuid");
    if (accounts.find(c.appKey(), to) == null) throw ApiError.notFound("no user " + to);
    Integer commandId = Json.integer(b, "commandId");
    if (commandId == null) throw ApiError.badParams("missing commandId");
    String data = Json.strOr(b, "data", "");
    String id = UUID.randomUUID().toString();
    lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
    List<Entry> received = session(c.appKey(), to, c.userUuid());
    received.add(new Entry(Json.obj("sessionId", c.userUuid(), "messageId", id,
        "sessionType", "P2P", "data", data, "time", lastTime), true));
    session(c.appKey(), c.userUuid(), to).add(new Entry(Json.obj("sessionId", to,
        "messageId", id, "sessionType", "P2P", "data", data, "time", lastTime), false));
    long unread = received.stream().filter(e -> e.unread).count();
    inbox.deliver(c.appKey(), to, "customMessage", Json.obj("appKey", c.appKey(),
        "roomUuid", Json.str(b, "roomUuid"), "cmd", commandId, "senderUuid", c.userUuid(),
        "senderNick", c.account().nickname, "data", data, "messageId", id, "time", lastTime,
        "unreadCount", unread));
  }

  /** fromTime <= time <= toTime, oldest first unless order=BACKWARD, at most limit. */
  private static JsonArray history(List<Entry> session, RoomServer.Request q) {
    long from = RoomServer.longParam(q, "fromTime", Long.MIN_VALUE);
    long to = RoomServer.longParam(q, "toTime", Long.MAX_VALUE);
    long limit = RoomServer.longParam(q, "limit", Long.MAX_VALUE);
    List<JsonObject> found = new ArrayList<>();
    for (Entry e : session) {
      long time = e.message.get("time").getAsLong();
      if (time >= from && time <= to) found.add(e.message);
    }
    if ("BACKWARD".equals(q.query.get("order"))) Collections.reverse(found);
    JsonArray out = new JsonArray();
    found.stream().limit(limit).forEach(m -> out.add(m.deepCopy()));
    return out;
  }
}
