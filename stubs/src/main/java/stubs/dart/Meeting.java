/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): the "meeting"
 * calls. A meeting is a number and a room on the meeting server; the room SDK creates, joins, leaves
 * and ends its room through the plug-in. The members come from the join's snapshot and the room's
 * events; the status goes to the platform side as it changes. Runs on the Dart thread, and
 * Main.clickMenuItem plays the user's tap from a test's thread, hence the locks.
 */
package stubs.dart;

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon;
import io.flutter.plugin.common.MethodChannel;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
final class Meeting implements Main.Service {
  static final int IDLE = 0, CONNECTING = 2, IN_MEETING = 3, MINIMIZED = 4;
  private static final List<String> ROLES = List.of("host", "cohost", "member", "guest");

  private final Main main;
  private int status = IDLE;
  /** The server's meeting record while in a meeting. */
  private JSONObject meeting;
  private String self;
  private boolean locked;
  private final Map<String, JSONObject> members = new LinkedHashMap<>();
  private final Map<Integer, JSONObject> menuItems = new LinkedHashMap<>();

  Meeting(Main main) {
    this.main = main;
    String sink = "RoomEventSink";
    main.pigeons.listen(sink, "onMemberJoinRoom", a -> event(a, e -> {
      for (Pigeon.RoomMember m : (List<Pigeon.RoomMember>) e.get("members")) member(m);
    }));
    main.pigeons.listen(sink, "onMemberLeaveRoom", a -> event(a, e -> {
      for (String uuid : (List<String>) e.get("uuids")) members.remove(uuid);
    }));
    main.pigeons.listen(sink, "onMemberRoleChanged", a -> event(a, e -> {
      JSONObject m = members.get(e.get("userUuid"));
      if (m != null) put(m, "roleType", ROLES.indexOf(((Pigeon.RoomRole) e.get("role")).get("name")));
    }));
    main.pigeons.listen(sink, "onMemberNameChanged", a -> event(a, e -> {
      JSONObject m = members.get(e.get("member"));
      if (m != null) put(m, "userName", e.get("name"));
    }));
    main.pigeons.listen(sink, "onRoomLockStateChanged", a -> event(a, e -> locked = Boolean.TRUE.equals(e.get("isOn"))));
    main.pigeons.listen(sink, "onRoomEnd", a -> {
      synchronized (this) {
        if (meeting != null && meeting.optString("roomUuid").equals(a.get(0))) finish();
      }
    });
  }

  /** Applies a room event of the current meeting's room. */
  private synchronized void event(List<Object> args, Consumer<Pigeon.Data<?>> apply) {
    Pigeon.Data<?> e = (Pigeon.Data<?>) args.get(0);
    if (meeting != null && meeting.optString("roomUuid").equals(e.get("roomUuid"))) apply.accept(e);
  }

  @Override
  public synchronized CompletableFuture<Object> handle(String method, Object args) {
    JSONObject a = args instanceof JSONObject o ? o : null;
    switch (method) {
      case "startMeeting":
        return connect(a, () -> main.server.object("POST", "/v1/meeting/meetings", Main.json(
            "subject", Main.str(a.optJSONObject("params"), "subject"),
            "password", Main.str(a.optJSONObject("params"), "password"),
            "meetingNum", Main.str(a.optJSONObject("params"), "meetingNum"))), true);
      case "joinMeeting":
        return connect(a, () -> lookup(a), false);
      case "anonymousJoinMeeting":
        if (main.account.info != null) return connect(a, () -> lookup(a), false);
        return main.account.loginAnonymously().thenCompose(r -> {
          synchronized (this) {
            return connect(a, () -> lookup(a), false);
          }
        });
      case "leaveCurrentMeeting":
        return leave(a.optBoolean("closeIfHost"));
      case "getCurrentMeetingInfo":
        current();
        return Main.done(info());
      case "minimizeCurrentMeeting":
      case "fullscreenCurrentMeeting":
        boolean minimize = method.startsWith("minimize");
        current();
        if (status != (minimize ? IN_MEETING : MINIMIZED)) {
          throw new MeetingError(-1, minimize ? "meeting is not in fullscreen" : "meeting is not minimized");
        }
        status(minimize ? MINIMIZED : IN_MEETING);
        main.push(minimize ? "meeting.minimize" : "meeting.openMeetingPage", null);
        return Main.done(null);
      case "updateInjectedMenuItem":
        current();
        int id = a.optInt("itemId");
        if (!menuItems.containsKey(id)) throw new MeetingError(-5, "no injected menu item " + id);
        menuItems.put(id, a);
        return Main.done(null);
      default:
        return null;
    }
  }

  private JSONObject lookup(JSONObject a) {
    JSONObject params = a.optJSONObject("params");
    String password = Main.str(params, "password");
    return main.server.object("GET", "/v1/meeting/meetings/" + Main.str(params, "meetingNum")
        + (password == null ? "" : "?password=" + java.net.URLEncoder.encode(password, java.nio.charset.StandardCharsets.UTF_8)), null);
  }

  private JSONObject current() {
    if (meeting == null) throw new MeetingError(-1, "not in a meeting");
    return meeting;
  }

  /** CONNECTING, the meeting record, (the room created when starting), the room joined: INMEETING. */
  private CompletableFuture<Object> connect(JSONObject a, java.util.function.Supplier<JSONObject> record, boolean start) {
    if (meeting != null) throw new MeetingError(-6, "already in a meeting");
    JSONObject account = main.account.loggedIn();
    JSONObject params = a.optJSONObject("params");
    JSONObject opts = a.optJSONObject("opts");
    status(CONNECTING);
    CompletableFuture<Object> job;
    JSONObject m;
    try {
      m = record.get();
      String room = m.optString("roomUuid");
      job = CompletableFuture.completedFuture(null);
      if (start) {
        Pigeon.CreateRoomParams p = new Pigeon.CreateRoomParams().with("roomUuid", room)
            .with("roomName", m.optString("subject")).with("templateId", 0L).with("maxMembers", 0L)
            .with("password", Main.str(m, "password"));
        Pigeon.CreateRoomOptions o = new Pigeon.CreateRoomOptions().with("enableRtc", true)
            .with("enableChatroom", opts == null || !opts.optBoolean("noChat"))
            .with("enableWhiteboard", opts == null || !opts.optBoolean("noWhiteBoard"))
            .with("enableRecord", opts != null && opts.optBoolean("showCloudRecordingUI"))
            .with("enableLive", opts == null || !opts.optBoolean("noLive"))
            .with("enableWaitingRoom", opts != null && opts.optBoolean("enableWaitingRoom"));
        job = main.pigeons.call("RoomServiceApi", "createRoom", p, o);
      }
      String name = Main.str(params, "displayName");
      String avatar = Main.str(params, "avatar");
      Pigeon.JoinRoomParams j = new Pigeon.JoinRoomParams().with("roomUuid", room)
          .with("userName", name != null ? name : account.optString("nickname"))
          .with("avatar", avatar != null ? avatar : Main.str(account, "avatar"))
          .with("role", start ? "host" : "member").with("password", Main.str(m, "password"))
          .with("agentMode", false);
      Pigeon.JoinRoomOptions jo = new Pigeon.JoinRoomOptions()
          .with("enableMyAudioDeviceOnJoinRtc", opts == null || !opts.optBoolean("noAudio"))
          .with("autoSubscribeAudio", true);
      job = job.thenCompose(r -> main.pigeons.call("RoomServiceApi", "joinRoom", j, jo));
    } catch (RuntimeException e) {
      job = CompletableFuture.failedFuture(e);
      m = null;
    }
    JSONObject found = m;
    return job.handle((r, e) -> {
      synchronized (this) {
        if (e != null) {
          if (start && found != null) main.server.call("DELETE", "/v1/meeting/meetings/" + found.optString("meetingNum"), null);
          status(IDLE);
          throw MeetingError.of(e);
        }
        joined(found, (Pigeon.RoomSnapshot) ((Pigeon.JoinRoomResponse) r).get("snapshot"), opts);
        status(IN_MEETING);
        return null;
      }
    });
  }

  private void joined(JSONObject m, Pigeon.RoomSnapshot snapshot, JSONObject opts) {
    meeting = m;
    Pigeon.RoomMember local = (Pigeon.RoomMember) snapshot.get("localMember");
    self = (String) local.get("uuid");
    locked = Boolean.TRUE.equals(snapshot.get("isRoomLocked"));
    members.clear();
    member(local);
    for (Pigeon.RoomMember r : (List<Pigeon.RoomMember>) snapshot.get("remoteMembers")) member(r);
    menuItems.clear();
    for (String list : new String[] {"fullToolbarMenuItems", "fullMoreMenuItems"}) {
      JSONArray items = opts == null ? null : opts.optJSONArray(list);
      for (int i = 0; items != null && i < items.length(); i++) {
        menuItems.put(items.optJSONObject(i).optInt("itemId"), items.optJSONObject(i));
      }
    }
  }

  private void member(Pigeon.RoomMember m) {
    String uuid = (String) m.get("uuid");
    members.put(uuid, Main.json("userId", uuid, "userName", m.get("name"),
        "roleType", ROLES.indexOf(((Pigeon.RoomRole) m.get("role")).get("name")), "isSelf", uuid.equals(self)));
  }

  private static void put(JSONObject o, String key, Object value) {
    try {
      o.put(key, value);
    } catch (org.json.JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** The host ends the room when asked to; anyone else leaves it. */
  private CompletableFuture<Object> leave(boolean closeIfHost) {
    JSONObject m = current();
    boolean end = closeIfHost && self.equals(m.optString("ownerUserUuid"));
    String room = m.optString("roomUuid");
    CompletableFuture<Object> job = end
        ? main.pigeons.call("RoomContextApi", "endRoom", room, false)
            .thenApply(r -> main.server.call("DELETE", "/v1/meeting/meetings/" + m.optString("meetingNum"), null))
        : main.pigeons.call("RoomContextApi", "leaveRoom", room);
    return job.thenApply(r -> {
      synchronized (this) {
        if (meeting == m) finish();
        return null;
      }
    });
  }

  private void finish() {
    meeting = null;
    members.clear();
    menuItems.clear();
    status(IDLE);
  }

  private void status(int s) {
    status = s;
    main.push("meeting.notifyMeetingStatusChanged", Main.json("status", s, "arg", 0));
  }

  synchronized JSONObject info() {
    JSONArray users = new JSONArray();
    String host = null;
    for (JSONObject u : members.values()) {
      users.put(u);
      if (u.optInt("roleType") == 0) host = u.optString("userId");
    }
    long start = meeting.optLong("startTime");
    return Main.json("meetingId", meeting.optLong("meetingId"), "meetingNum", meeting.optString("meetingNum"),
        "subject", meeting.optString("subject"), "password", Main.str(meeting, "password"),
        "startTime", start, "duration", System.currentTimeMillis() - start, "isHost", self.equals(host),
        "isLocked", locked, "hostUserId", host, "userList", users);
  }

  /**
   * The user taps an injected menu item: the platform side hears the click, with the state a
   * checkable item would take; its reply true lets that state stand. False when there is no such item.
   */
  synchronized boolean click(int itemId) {
    JSONObject item = menuItems.get(itemId);
    if (meeting == null || item == null) return false;
    boolean checkable = item.optInt("type") == 1;
    boolean checked = !item.optBoolean("checked");
    JSONObject clickInfo = Main.json("type", checkable ? 1 : 0, "itemId", itemId, "state", checked ? 1 : 0);
    main.channel.invokeMethod("meeting.notifyMeetOnInjectedMenuItemClicked",
        Main.json("clickInfo", clickInfo, "meetingInfo", info()), new MethodChannel.Result() {
          @Override
          public void success(Object value) {
            synchronized (Meeting.this) {
              if (checkable && Boolean.TRUE.equals(value) && menuItems.get(itemId) == item) put(item, "checked", checked);
            }
          }

          @Override
          public void error(String code, String msg, Object details) {}

          @Override
          public void notImplemented() {}
        });
    return true;
  }
}
