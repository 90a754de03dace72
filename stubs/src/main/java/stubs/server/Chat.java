/*
 * Server stand-in (stands in for the IM server's chatrooms the room SDK talks to): every room with
 * the chatroom feature has two chatrooms, type 0 (the room's) and 1 (the waiting room's), whose
 * members are the room members that joined them (Room.Member.chatrooms). Messages are kept per room
 * archive and type, so their history outlives the room, and each goes to the IM inboxes of its
 * receivers as a "chatroomMessage". All state is guarded by the Rooms lock.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Chat {
  private final Rooms rooms;
  private final Inbox inbox;
  private final Map<String, List<JsonObject>> history = new HashMap<>(); // appKey \n archive \n type
  private final Map<String, JsonObject> byUuid = new HashMap<>(); // appKey \n messageUuid
  private long lastTime;

  Chat(Rooms rooms, Inbox inbox) {
    this.rooms = rooms;
    this.inbox = inbox;
  }

  /** The routes of this class: /v1/rooms/{room}/chatroom/..., /v1/archives/..., /v1/chatroom/... */
  static boolean handles(RoomServer.Request q) {
    return q.segs.size() >= 6 && q.seg(1).equals("rooms") && q.seg(3).equals("chatroom")
        || q.segs.size() >= 2 && (q.seg(1).equals("archives") || q.seg(1).equals("chatroom"));
  }

  JsonElement route(RoomServer.Request q, Rooms.Caller c) {
    synchronized (rooms) {
      if (q.is("GET", "v1", "chatroom", "messages", "*")) return message(c, q.seg(3));
      if (q.is("GET", "v1", "archives", "*", "chatroom", "*", "messages")) {
        return history(c.appKey(), q.seg(2), type(q.seg(4)), c.userUuid(), q);
      }
      if (!q.seg(1).equals("rooms")) throw noRoute(q);
      Room r = rooms.room(c, q.seg(2));
      Room.Member m = Rooms.self(r, c);
      int type = type(q.seg(4));
      if (!r.features.getOrDefault("chatroom", false)) {
        throw ApiError.notFound("room " + r.uuid + " has no chatroom");
      }
      if (q.is("POST", "v1", "rooms", "*", "chatroom", "*", "members")) {
        join(r, m, type, q.body());
        return null;
      }
      if (q.is("DELETE", "v1", "rooms", "*", "chatroom", "*", "members")) {
        if (m.chatrooms.remove(type) != null && type == 0) emitPresence(r, m, 35);
        return null;
      }
      JsonObject entry = m.chatrooms.get(type);
      if (entry == null) throw ApiError.forbidden("you are not in chatroom " + type);
      if (q.is("PUT", "v1", "rooms", "*", "chatroom", "*", "tags")) {
        entry.add("tags", q.body().get("tags"));
        entry.addProperty("notifyTags", Json.str(q.body(), "notifyTags"));
        return null;
      }
      if (q.is("POST", "v1", "rooms", "*", "chatroom", "*", "messages")) return send(r, m, type, q.body());
      if (q.is("GET", "v1", "rooms", "*", "chatroom", "*", "messages")) {
        return history(r.appKey, r.archiveId, type, m.userUuid, q);
      }
      if (q.is("POST", "v1", "rooms", "*", "chatroom", "*", "recall")) {
        recall(r, m, type, q.body());
        return null;
      }
      if (q.is("GET", "v1", "rooms", "*", "chatroom", "*", "members")) return members(r, type, q);
      throw noRoute(q);
    }
  }

  private static ApiError noRoute(RoomServer.Request q) {
    return new ApiError(ApiError.NO_ROUTE, "no route " + q.method + " /" + String.join("/", q.segs));
  }

  private static int type(String seg) {
    if (!seg.equals("0") && !seg.equals("1")) throw ApiError.badParams("chatroom type must be 0 or 1");
    return Integer.parseInt(seg);
  }

  private long nextTime() {
    lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
    return lastTime;
  }

  private void join(Room r, Room.Member m, int type, JsonObject b) {
    if (m.chatrooms.containsKey(type)) return;
    m.chatrooms.put(type, Json.obj("enterTime", nextTime(), "tags", b.get("tags"),
        "notifyTags", Json.str(b, "notifyTags")));
    if (type == 0) emitPresence(r, m, 34);
  }

  private void emitPresence(Room r, Room.Member m, int cmd) {
    JsonArray members = new JsonArray();
    members.add(r.roomMember(m));
    rooms.emit(r, cmd, Json.obj("members", members, "operatorMember", Room.memberInfo(m)));
  }

  private JsonObject send(Room r, Room.Member m, int type, JsonObject b) {
    JsonObject body = Json.object(b, "body");
    if (body == null) throw ApiError.badParams("missing body");
    JsonElement to = Json.has(b, "toUserUuidList") && !b.getAsJsonArray("toUserUuidList").isEmpty()
        ? b.get("toUserUuidList") : null;
    JsonObject msg = message(r, m, type, Json.strOr(b, "messageUuid", UUID.randomUUID().toString()),
        Json.required(b, "type"), to);
    msg.add("body", body);
    history.computeIfAbsent(key(r.appKey, r.archiveId, type), k -> new ArrayList<>()).add(msg);
    byUuid.put(key(r.appKey, msg.get("messageUuid").getAsString()), msg);
    deliver(r, type, msg);
    return msg.deepCopy();
  }

  private JsonObject message(Room r, Room.Member from, int type, String uuid, String kind,
      JsonElement to) {
    return Json.obj("roomUuid", r.uuid, "chatroomType", type, "messageUuid", uuid, "type", kind,
        "fromUserUuid", from.userUuid, "fromNick", from.userName, "fromAvatar", from.avatar,
        "toUserUuidList", to, "time", nextTime());
  }

  /** To the other members of the chatroom that may see the message. */
  private void deliver(Room r, int type, JsonObject msg) {
    String from = msg.get("fromUserUuid").getAsString();
    for (Room.Member m : r.members.values()) {
      if (m.chatrooms.containsKey(type) && !m.userUuid.equals(from) && visible(msg, m.userUuid)) {
        inbox.deliver(r.appKey, m.userUuid, "chatroomMessage", msg);
      }
    }
  }

  private static boolean visible(JsonObject msg, String user) {
    JsonElement to = msg.get("toUserUuidList");
    if (to.isJsonNull() || msg.get("fromUserUuid").getAsString().equals(user)) return true;
    for (JsonElement e : to.getAsJsonArray()) {
      if (e.getAsString().equals(user)) return true;
    }
    return false;
  }

  private JsonArray history(String appKey, String archiveId, int type, String user,
      RoomServer.Request q) {
    long start = RoomServer.longParam(q, "startTime", 0L);
    long limit = RoomServer.longParam(q, "limit", 100L);
    boolean forward = "FORWARD".equals(q.query.get("order"));
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject msg : history.getOrDefault(key(appKey, archiveId, type), List.of())) {
      long time = msg.get("time").getAsLong();
      boolean inRange = forward ? time > start : start == 0 || time < start;
      if (inRange && visible(msg, user)) found.add(msg);
    }
    if (!forward) Collections.reverse(found);
    JsonArray out = new JsonArray();
    found.stream().limit(limit).forEach(msg -> out.add(msg.deepCopy()));
    return out;
  }

  private JsonObject message(Rooms.Caller c, String uuid) {
    JsonObject msg = byUuid.get(key(c.appKey(), uuid));
    if (msg == null || !visible(msg, c.userUuid())) throw ApiError.notFound("no message " + uuid);
    return msg.deepCopy();
  }

  private void recall(Room r, Room.Member m, int type, JsonObject b) {
    String id = Json.required(b, "msgId");
    if (!Json.has(b, "msgTimetag")) throw ApiError.badParams("missing msgTimetag");
    long time = b.get("msgTimetag").getAsLong();
    List<JsonObject> list = history.getOrDefault(key(r.appKey, r.archiveId, type), new ArrayList<>());
    JsonObject msg = list.stream()
        .filter(e -> e.get("messageUuid").getAsString().equals(id) && e.get("time").getAsLong() == time)
        .findFirst().orElseThrow(() -> ApiError.notFound("no message " + id + " at " + time));
    if (!msg.get("fromUserUuid").getAsString().equals(m.userUuid)) {
      throw ApiError.forbidden("only the sender may recall a message");
    }
    list.remove(msg);
    byUuid.remove(key(r.appKey, id));
    JsonObject note = message(r, m, type, UUID.randomUUID().toString(), "notification",
        msg.get("toUserUuidList"));
    note.addProperty("eventType", "RECALL");
    note.addProperty("recalledMessageId", id);
    deliver(r, type, note);
  }

  private static JsonArray members(Room r, int type, RoomServer.Request q) {
    long queryType = RoomServer.longParam(q, "queryType", 0L);
    long limit = RoomServer.longParam(q, "limit", 100L);
    String last = q.query.get("last");
    List<Room.Member> in = new ArrayList<>();
    for (Room.Member m : r.members.values()) {
      if (m.chatrooms.containsKey(type)) in.add(m);
    }
    Comparator<Room.Member> byEnter =
        Comparator.comparingLong(m -> m.chatrooms.get(type).get("enterTime").getAsLong());
    in.sort(queryType == 2 ? byEnter.reversed() : byEnter);
    JsonArray out = new JsonArray();
    boolean after = last == null || last.isEmpty();
    for (Room.Member m : in) {
      if (after && out.size() < limit) {
        out.add(Json.obj("uuid", m.userUuid, "nick", m.userName, "avatar", m.avatar));
      }
      if (m.userUuid.equals(last)) after = true;
    }
    return out;
  }

  private static String key(Object... parts) {
    StringBuilder sb = new StringBuilder();
    for (Object p : parts) sb.append(p).append('\n');
    return sb.toString();
  }
}
