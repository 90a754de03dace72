/*
 * Server stand-in (stands in for the meeting server's scheduling and history the meeting kit's Dart
 * side talks to): scheduled meetings with their members and status, favourites, each account's
 * meeting history with its room archive, and transcriptions of its cloud records, all in memory.
 * Routes are listed in RoomServer's header.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class PreMeetings {
  static final int INIT = 1, STARTED = 2, ENDED = 3, CANCEL = 4;

  private final Accounts accounts;
  private final Rooms rooms;
  private final Map<String, JsonObject> items = new LinkedHashMap<>(); // appKey \n meetingId
  private final Map<String, JsonObject> history = new LinkedHashMap<>(); // appKey \n user \n id
  private final Map<String, JsonObject> meetings = new HashMap<>(); // appKey \n id -> history meta
  private final Map<String, Long> favorites = new HashMap<>(); // appKey \n user \n id -> favoriteId
  private long nextId = 90001;
  private long nextAnchor = 1;

  PreMeetings(Accounts accounts, Rooms rooms) {
    this.accounts = accounts;
    this.rooms = rooms;
  }

  static boolean handles(RoomServer.Request q) {
    return q.segs.size() >= 3 && q.seg(1).equals("meeting")
        && List.of("scheduled", "favorites", "history").contains(q.seg(2));
  }

  synchronized JsonElement route(RoomServer.Request q, Rooms.Caller c, String baseUrl) {
    String app = c.appKey();
    if (q.is("POST", "v1", "meeting", "scheduled")) {
      JsonObject item = q.body().deepCopy();
      long id = nextId++;
      String num;
      do {
        num = String.valueOf(100_000_000 + new Random().nextInt(900_000_000));
      } while (find(app, x -> x.get("meetingNum").getAsString()).containsKey(num));
      String code = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
      item.addProperty("meetingId", id);
      item.addProperty("meetingNum", num);
      item.addProperty("meetingType", 3);
      item.addProperty("status", INIT);
      item.addProperty("ownerUserUuid", c.userUuid());
      item.addProperty("ownerNickname", c.account().nickname);
      item.addProperty("inviteCode", code);
      item.addProperty("inviteUrl", baseUrl + "/invite/" + code);
      items.put(app + "\n" + id, item);
      return item;
    }
    if (q.is("GET", "v1", "meeting", "scheduled")) return list(c, q.query);
    if (q.is("GET", "v1", "meeting", "favorites")) return page(c, q, true);
    if (q.is("GET", "v1", "meeting", "history")) return page(c, q, false);
    long id = parseId(q.seg(3));
    if (q.is("GET", "v1", "meeting", "scheduled", "*")) return item(app, id);
    if (q.is("GET", "v1", "meeting", "scheduled", "*", "members")) {
      JsonArray m = item(app, id).getAsJsonArray("scheduledMemberList");
      return m == null ? new JsonArray() : m;
    }
    if (q.is("PUT", "v1", "meeting", "scheduled", "*")) {
      JsonObject item = owned(c, id);
      if (item.get("status").getAsInt() != INIT) throw ApiError.forbidden("meeting not editable");
      JsonObject b = q.body();
      for (String k : b.keySet()) {
        if (!List.of("meetingId", "meetingNum", "meetingType", "status", "ownerUserUuid",
            "ownerNickname", "inviteCode", "inviteUrl").contains(k)) item.add(k, b.get(k));
      }
      return item;
    }
    if (q.is("DELETE", "v1", "meeting", "scheduled", "*")) {
      JsonObject item = owned(c, id);
      if (item.get("status").getAsInt() != INIT) throw ApiError.forbidden("meeting not cancellable");
      item.addProperty("status", CANCEL);
      return item;
    }
    String key = app + "\n" + c.userUuid() + "\n" + id;
    if (q.is("POST", "v1", "meeting", "favorites", "*")) {
      attended(key);
      favorites.computeIfAbsent(key, k -> nextAnchor++);
      return Json.obj("favoriteId", favorites.get(key));
    }
    if (q.is("DELETE", "v1", "meeting", "favorites", "*")) {
      if (favorites.remove(key) == null) throw ApiError.notFound("not a favourite: " + id);
      return null;
    }
    if (q.is("GET", "v1", "meeting", "history", "*")) {
      JsonObject out = entry(key, attended(key));
      Room r = rooms.lastRoom(app, meetings.get(app + "\n" + id).get("roomUuid").getAsString());
      out.addProperty("roomArchiveId", r == null ? null : r.archiveId);
      out.add("pluginInfoList", new JsonArray());
      out.add("chatroomInfo", r == null ? null : Json.obj("chatroomId", Long.parseLong(r.chatRoomId),
          "exportAccess", 1));
      return out;
    }
    if (q.is("GET", "v1", "meeting", "history", "*", "transcriptions")) {
      attended(key);
      Room r = rooms.lastRoom(app, meetings.get(app + "\n" + id).get("roomUuid").getAsString());
      JsonArray out = new JsonArray();
      for (JsonElement e : r == null ? new JsonArray() : rooms.records(app, r.archiveId)) {
        JsonObject rec = e.getAsJsonObject();
        String file = "transcription-" + rec.get("recordId").getAsString();
        out.add(Json.obj("state", 2, "originalNosFileKeys", Json.arr(List.of(Json.el(file + ".json"))),
            "txtNosFileKeys", Json.arr(List.of(Json.el(file + ".txt"))),
            "wordNosFileKeys", new JsonArray(), "pdfNosFileKeys", new JsonArray(),
            "timeRanges", Json.arr(List.of(Json.obj("start", rec.get("recordStartTime"),
                "stop", rec.get("recordEndTime"))))));
      }
      return out;
    }
    if (q.is("GET", "v1", "meeting", "history", "*", "transcriptions", "*")) {
      attended(key);
      return new JsonArray(); // the stand-in's RTC engine sends no audio, so nothing is transcribed
    }
    throw new ApiError(ApiError.NO_ROUTE, "no route " + q.method + " /" + String.join("/", q.segs));
  }

  /** The scheduled item a start with this number starts (initial or started), or null. */
  synchronized JsonObject startable(String appKey, String meetingNum) {
    if (meetingNum == null) return null;
    JsonObject item = find(appKey, x -> x.get("meetingNum").getAsString()).get(meetingNum);
    int s = item == null ? 0 : item.get("status").getAsInt();
    return s == INIT || s == STARTED ? item : null;
  }

  /** A meeting started or joined: the caller's history entry; a scheduled one is now started. */
  synchronized void entered(Rooms.Caller c, JsonObject meeting) {
    String id = meeting.get("meetingId").getAsString();
    JsonObject meta = meetings.get(c.appKey() + "\n" + id);
    if (meta == null || meta.get("roomEndTime").getAsLong() != 0) {
      JsonObject item = items.get(c.appKey() + "\n" + id);
      Accounts.Account owner = accounts.find(c.appKey(),
          (item != null ? item : meeting).get("ownerUserUuid").getAsString());
      meta = Json.obj("meetingId", meeting.get("meetingId"), "meetingNum", meeting.get("meetingNum"),
          "subject", meeting.get("subject"), "type", meeting.get("type"), "roomUuid",
          meeting.get("roomUuid"), "roomStartTime", meeting.get("startTime"), "roomEndTime", 0,
          "ownerUserUuid", owner.userUuid, "ownerNickname", owner.nickname, "ownerAvatar",
          owner.avatar, "timezoneId", item == null ? null : item.get("timezoneId"));
      meetings.put(c.appKey() + "\n" + id, meta);
      if (item != null) item.addProperty("status", STARTED);
    }
    String key = c.appKey() + "\n" + c.userUuid() + "\n" + id;
    history.remove(key);
    history.put(key, Json.obj("anchorId", nextAnchor++, "roomEntryTime", System.currentTimeMillis()));
  }

  synchronized void ended(String appKey, long meetingId) {
    JsonObject meta = meetings.get(appKey + "\n" + meetingId);
    if (meta != null) meta.addProperty("roomEndTime", System.currentTimeMillis());
    JsonObject item = items.get(appKey + "\n" + meetingId);
    if (item != null) item.addProperty("status", ENDED);
  }

  private JsonArray list(Rooms.Caller c, Map<String, String> query) {
    String num = query.get("meetingNum");
    String code = query.get("inviteCode");
    if (num != null || code != null) {
      JsonObject item = num != null ? find(c.appKey(), x -> x.get("meetingNum").getAsString()).get(num)
          : find(c.appKey(), x -> x.get("inviteCode").getAsString()).get(code);
      if (item == null) throw ApiError.notFound("no scheduled meeting: " + (num != null ? num : code));
      return Json.arr(List.of(item));
    }
    String statuses = query.getOrDefault("status", "");
    List<JsonObject> out = new ArrayList<>();
    for (Map.Entry<String, JsonObject> e : items.entrySet()) {
      JsonObject item = e.getValue();
      boolean mine = item.get("ownerUserUuid").getAsString().equals(c.userUuid())
          || item.toString().contains("\"userUuid\":\"" + c.userUuid() + "\"");
      if (e.getKey().startsWith(c.appKey() + "\n") && mine && (statuses.isEmpty()
          || List.of(statuses.split(",")).contains(item.get("status").getAsString()))) {
        out.add(item);
      }
    }
    return Json.arr(out);
  }

  /** History (or favourites) of the caller, newest first, those before anchorId (0: from the newest). */
  private JsonArray page(Rooms.Caller c, RoomServer.Request q, boolean favs) {
    long anchor = RoomServer.longParam(q, "anchorId", 0L);
    int limit = (int) RoomServer.longParam(q, "limit", 20L);
    String prefix = c.appKey() + "\n" + c.userUuid() + "\n";
    List<JsonObject> all = new ArrayList<>();
    for (Map.Entry<String, JsonObject> e : history.entrySet()) {
      if (!e.getKey().startsWith(prefix) || favs && !favorites.containsKey(e.getKey())) continue;
      JsonObject out = entry(e.getKey(), e.getValue());
      if (favs) out.addProperty("anchorId", favorites.get(e.getKey()));
      all.add(out);
    }
    all.sort((a, b) -> Long.compare(b.get("anchorId").getAsLong(), a.get("anchorId").getAsLong()));
    all.removeIf(x -> anchor > 0 && x.get("anchorId").getAsLong() >= anchor);
    return Json.arr(all.subList(0, Math.min(Math.max(limit, 0), all.size())));
  }

  private JsonObject entry(String key, JsonObject mine) {
    JsonObject out = meetings.get(key.substring(0, key.indexOf('\n')) + key.substring(key.lastIndexOf('\n')))
        .deepCopy();
    out.remove("roomUuid");
    for (String k : mine.keySet()) out.add(k, mine.get(k));
    out.addProperty("favoriteId", favorites.get(key));
    return out;
  }

  private JsonObject attended(String key) {
    JsonObject e = history.get(key);
    if (e == null) throw ApiError.notFound("no such meeting in the history");
    return e;
  }

  private JsonObject item(String appKey, long id) {
    JsonObject item = items.get(appKey + "\n" + id);
    if (item == null) throw ApiError.notFound("no scheduled meeting: " + id);
    return item;
  }

  private JsonObject owned(Rooms.Caller c, long id) {
    JsonObject item = item(c.appKey(), id);
    if (!item.get("ownerUserUuid").getAsString().equals(c.userUuid())) {
      throw ApiError.forbidden("not the owner of meeting " + id);
    }
    return item;
  }

  private Map<String, JsonObject> find(String appKey, java.util.function.Function<JsonObject, String> by) {
    Map<String, JsonObject> out = new HashMap<>();
    items.forEach((k, v) -> {
      if (k.startsWith(appKey + "\n")) out.put(by.apply(v), v);
    });
    return out;
  }

  private static long parseId(String s) {
    try {
      return Long.parseLong(s);
    } catch (NumberFormatException e) {
      throw ApiError.badParams("bad meeting id: " + s);
    }
  }
}
