/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): the
 * "premeeting" calls. Scheduled meetings, favourites and history come from the meeting server;
 * cloud records and chatroom history of a past meeting from its room archive through the room
 * plug-in; the local history is what this app entered since it started or was last cleared.
 */
package stubs.dart;

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PreMeeting implements Main.Service {
  private final Main main;
  private long localSince = System.currentTimeMillis();

  PreMeeting(Main main) {
    this.main = main;
  }

  @Override
  public CompletableFuture<Object> handle(String method, Object args) {
    try {
      return calls(method, args);
    } catch (JSONException e) {
      throw new MeetingError(-1, e.toString());
    }
  }

  private CompletableFuture<Object> calls(String method, Object args) throws JSONException {
    JSONObject a = args instanceof JSONObject ? (JSONObject) args : new JSONObject();
    switch (method) {
      case "scheduleMeeting":
        return Main.done(changed(main.server.object("POST", "/v1/meeting/scheduled", a)));
      case "editMeeting":
        JSONObject item = a.getJSONObject("item");
        return Main.done(changed(main.server.object("PUT",
            "/v1/meeting/scheduled/" + item.getLong("meetingId"), item)));
      case "cancelMeeting":
        changed(main.server.object("DELETE", "/v1/meeting/scheduled/" + a.getLong("meetingId"), null));
        return Main.done(null);
      case "getMeetingItemById":
        return Main.done(main.server.call("GET", "/v1/meeting/scheduled/" + args, null));
      case "getMeetingItemByNum":
      case "getMeetingItemByInviteCode":
        String key = method.endsWith("Num") ? "meetingNum" : "inviteCode";
        return Main.done(((JSONArray) main.server.call("GET", "/v1/meeting/scheduled?" + key + "="
            + URLEncoder.encode(String.valueOf(args), StandardCharsets.UTF_8), null)).get(0));
      case "getScheduledMeetingMemberList":
        return Main.done(main.server.call("GET", "/v1/meeting/scheduled/" + args + "/members", null));
      case "getMeetingList":
        String statuses = args instanceof JSONArray ? ((JSONArray) args).join(",") : "";
        return Main.done(main.server.call("GET", "/v1/meeting/scheduled?status=" + statuses, null));
      case "getFavoriteMeetingList":
      case "getHistoryMeetingList":
        return Main.done(main.server.call("GET", "/v1/meeting/"
            + (method.startsWith("getFav") ? "favorites" : "history") + "?anchorId="
            + a.optLong("anchorId") + "&limit=" + a.optInt("limit"), null));
      case "addFavoriteMeeting":
        return Main.done(main.server.object("POST", "/v1/meeting/favorites/" + args, null)
            .getLong("favoriteId"));
      case "removeFavoriteMeeting":
        main.server.call("DELETE", "/v1/meeting/favorites/" + args, null);
        return Main.done(null);
      case "getHistoryMeeting":
      case "getHistoryMeetingDetail":
        return Main.done(history(args));
      case "getHistoryMeetingTranscriptionInfo":
        return Main.done(main.server.call("GET", "/v1/meeting/history/" + args + "/transcriptions", null));
      case "getHistoryMeetingTranscriptionFileUrl":
      case "getHistoryMeetingTranscriptionMessageList":
        return transcription(method, a.getLong("meetingId"), a.getString("fileKey"));
      case "getMeetingCloudRecordList":
        return records(history(a.getLong("meetingId")).getString("roomArchiveId"));
      case "fetchChatroomHistoryMessageList":
        return chatroomHistory(history(a.getLong("meetingId")), a.getJSONObject("option"));
      case "getLocalHistoryMeetingList":
        return Main.done(localHistory());
      case "clearLocalHistoryMeetingList":
        localSince = System.currentTimeMillis();
        return Main.done(null);
      case "getInviteInfo":
        return Main.done(inviteText(a));
      case "loadWebAppView":
        history(a.getLong("meetingId"));
        if (Main.str(a.getJSONObject("item"), "homeUrl") == null) {
          throw new MeetingError(-5, "web app without a home page");
        }
        return Main.done(null);
      default:
        return null;
    }
  }

  /** Tells the schedule listeners of the item as it is now. */
  private JSONObject changed(JSONObject item) throws JSONException {
    main.push("premeeting.onMeetingItemInfoChanged", Main.json("itemList", new JSONArray().put(item)));
    return item;
  }

  private JSONObject history(Object meetingId) throws JSONException {
    return main.server.object("GET", "/v1/meeting/history/" + meetingId, null);
  }

  private CompletableFuture<Object> records(String archiveId) throws JSONException {
    return main.pigeons.call("RoomServiceApi", "getRoomCloudRecordList", archiveId).thenApply(r -> json(() -> {
      JSONArray out = new JSONArray();
      List<?> list = (List<?>) ((Pigeon.RecordListResponse) r).get("recordList");
      for (Object o : list == null ? List.of() : list) {
        Pigeon.RoomRecord rec = (Pigeon.RoomRecord) o;
        JSONArray files = new JSONArray();
        for (Object f : (List<?>) rec.get("infoList")) {
          files.put(fields(new JSONObject(), (Pigeon.RecordFileInfo) f, "type", "mix", "filename", "md5",
              "size", "url", "vid", "pieceIndex", "userUuid", "nickname"));
        }
        out.put(Main.json("recordId", rec.get("recordId"), "recordStartTime",
            rec.get("recordStartTime"), "recordEndTime", rec.get("recordEndTime"), "infoList", files));
      }
      return out;
    }));
  }

  private CompletableFuture<Object> chatroomHistory(JSONObject meeting, JSONObject option) throws JSONException {
    // The kit's order: 0 newest first (the room SDK's BACKWARD, 1), 1 oldest first (FORWARD, 0).
    Pigeon.ChatroomHistoryMessageSearchOption o = Pigeon.ChatroomHistoryMessageSearchOption.fromList(
        new ArrayList<>(Arrays.asList(option.optLong("startTime"), option.optLong("limit"),
            option.optInt("order") == 0 ? 1L : 0L, 0L)));
    return main.pigeons.call("RoomServiceApi", "fetchChatroomHistoryMessages",
        meeting.getString("roomArchiveId"), o).thenApply(r -> json(() -> {
          JSONArray out = new JSONArray();
          List<?> list = r == null ? null : (List<?>) ((Pigeon.ChatRoomMessagesResponse) r).get("messages");
          for (Object x : list == null ? List.of() : list) {
            Pigeon.RoomMessage m = (Pigeon.RoomMessage) x;
            int type = Arrays.asList("text", "file", "image", "custom").indexOf(m.get("type"));
            JSONObject msg = Main.json("messageUuid", m.get("uuid"), "fromUserUuid", m.get("fromAccount"),
                "fromNick", m.get("fromNick"), "fromAvatar", m.get("fromAvatar"), "toUserUuidList",
                m.get("toAccounts") == null ? null : new JSONArray((List<?>) m.get("toAccounts")),
                "messageType", type, "time", m.get("time"));
            if (type == 0) msg.put("text", m.get("content"));
            if (type == 3) msg.put("attachStr", m.get("content"));
            out.put(fields(msg, (Pigeon.RoomMessageAttachment) m.get("attachment"), "displayName",
                "extension", "md5", "url", "size", "thumbPath", "path", "width", "height"));
          }
          return out;
        }));
  }

  private CompletableFuture<Object> transcription(String method, long meetingId, String fileKey) throws JSONException {
    JSONArray infos = (JSONArray) main.server.call("GET",
        "/v1/meeting/history/" + meetingId + "/transcriptions", null);
    for (int i = 0; i < infos.length(); i++) {
      JSONObject info = infos.getJSONObject(i);
      if (!info.toString().contains("\"" + fileKey + "\"")) continue;
      String path = "/v1/meeting/history/" + meetingId + "/transcriptions/" + fileKey;
      return Main.done(method.endsWith("FileUrl") ? main.server.url + path : main.server.call("GET", path, null));
    }
    throw new MeetingError(1006, "no transcription file " + fileKey);
  }

  /** Puts the named fields of a Pigeon object, when there is one, into json. */
  private static JSONObject fields(JSONObject json, Pigeon.Data<?> from, String... names) throws JSONException {
    for (String name : from == null ? new String[0] : names) json.put(name, from.get(name));
    return json;
  }

  private interface JsonJob {
    Object run() throws JSONException;
  }

  private static Object json(JsonJob job) {
    try {
      return job.run();
    } catch (JSONException e) {
      throw new MeetingError(-1, e.toString());
    }
  }

  private JSONArray localHistory() throws JSONException {
    JSONArray all = (JSONArray) main.server.call("GET", "/v1/meeting/history?anchorId=0&limit=100", null);
    String nickname = Main.str(main.server.object("GET", "/v1/meeting/account", null), "nickname");
    JSONArray out = new JSONArray();
    for (int i = 0; i < all.length(); i++) {
      JSONObject h = all.getJSONObject(i);
      if (h.optLong("roomEntryTime") < localSince) continue;
      out.put(Main.json("meetingId", h.get("meetingId"), "meetingNum", h.get("meetingNum"),
          "subject", h.opt("subject"), "nickname", nickname));
    }
    return out;
  }

  private String inviteText(JSONObject item) throws JSONException {
    String num = Main.str(item, "meetingNum");
    JSONObject stored = num == null ? item : (JSONObject) ((JSONArray) main.server.call("GET",
        "/v1/meeting/scheduled?meetingNum=" + num, null)).get(0);
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String zone = Main.str(item, "timezoneId");
    if (zone != null) f.setTimeZone(TimeZone.getTimeZone(zone));
    StringBuilder s = new StringBuilder(Main.str(stored, "ownerNickname") + " invites you to a meeting\n")
        .append("Subject: ").append(Main.str(item, "subject")).append('\n')
        .append("Time: ").append(f.format(new Date(item.optLong("startTime")))).append(" - ")
        .append(f.format(new Date(item.optLong("endTime")))).append('\n')
        .append("Meeting number: ").append(num).append('\n');
    if (Main.str(item, "password") != null) s.append("Password: ").append(Main.str(item, "password")).append('\n');
    if (Main.str(stored, "inviteUrl") != null) s.append("Link: ").append(Main.str(stored, "inviteUrl")).append('\n');
    return s.toString();
  }
}
