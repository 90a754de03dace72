/*
 * Server stand-in (stands in for the room server the room SDK talks to):
 * the in-memory state of one live room and its members, and how that state is rendered as the
 * JSON the SDK parses (RoomDetail, RoomMember, LocalMember, MemberInfo, RoomTemplateResult).
 * Not thread-safe on its own; Rooms guards every access.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class Room {
  static final String OBSERVER = "2E57BC78A5854B26AD3C";
  static final List<String> ROLES = List.of("host", "cohost", "member", "guest");
  static final List<String> FEATURES =
      List.of("rtc", "chatroom", "live", "whiteboard", "record", "seat", "waitingRoom", "sipInvite",
          "appInvite", "annotation");
  static final List<String> MUTE_KINDS = List.of("chat", "audio", "video");
  /** Features on when create does not name them (create's resource has no key for them). */
  static final List<String> DEFAULT_ON = List.of("rtc", "sipInvite", "appInvite", "annotation");
  static final int JOINED = 1;
  static final int INVITING = 2;

  /** A property value with the time (ms) it was set. */
  static final class Prop {
    final String value;
    final long time;

    Prop(String value, long time) {
      this.value = value;
      this.time = time;
    }

    JsonObject json() {
      return Json.obj("value", value, "time", time);
    }
  }

  static final class Mute {
    boolean mute;
    String operatorUserUuid;
    long modifyTime;

    JsonObject json(boolean modified) {
      return Json.obj("mute", mute, "operatorUserUuid", operatorUserUuid, "modifyTime", modifyTime,
          "modified", modified);
    }
  }

  static final class Member {
    String userUuid;
    String userName;
    String avatar;
    String role;
    String clientType;
    String ext;
    String rtcUid;
    String deviceId;
    int state = JOINED;
    int subState; // the invitation's state while INVITING (Invites)
    int inviteType; // Invites.SIP or Invites.APP while invited
    final LinkedHashMap<String, Prop> props = new LinkedHashMap<>();
    final LinkedHashSet<String> streams = new LinkedHashSet<>(); // stream types that are on
    boolean audioConnected = true;
    // chatroom type (0 the room's, 1 the waiting room's) -> {enterTime, tags, notifyTags} (Chat)
    final Map<Integer, JsonObject> chatrooms = new HashMap<>();

    boolean isManager() {
      return Room.isManager(role);
    }
  }

  final String appKey;
  final String uuid;
  final String archiveId;
  final String rtcCid;
  final String password;
  final String chatRoomId;
  final int templateId;
  final Integer maxMembers; // null or <= 0 = no limit
  final long createTime;
  final Map<String, Boolean> features = new LinkedHashMap<>();
  String name;
  String ext;
  int sequence;
  final LinkedHashMap<String, Prop> props = new LinkedHashMap<>();
  final Map<String, Mute> mute = new LinkedHashMap<>();
  String muteNotifyExt;
  String recordId; // the open cloud record, or null
  long recordStart;
  final LinkedHashMap<String, Member> members = new LinkedHashMap<>();
  final LinkedHashMap<String, String> blacklist = new LinkedHashMap<>(); // userUuid -> userName
  JsonObject live; // the live stream (Live), null until first started
  final LinkedHashMap<String, JsonObject> liveTasks = new LinkedHashMap<>(); // taskId -> task
  String whiteboardSharer; // userUuid sharing the whiteboard (Whiteboards), or null
  Seats.State seats; // null: no seats
  WaitingRoom.State waitingRoom; // null: no waiting room

  Room(String appKey, String uuid, String name, String archiveId, String chatRoomId, int templateId,
      Integer maxMembers, String password, long now) {
    this.appKey = appKey;
    this.uuid = uuid;
    this.name = name;
    this.archiveId = archiveId;
    this.rtcCid = "channel-" + archiveId;
    this.chatRoomId = chatRoomId;
    this.templateId = templateId;
    this.maxMembers = maxMembers;
    this.password = password == null || password.isEmpty() ? null : password;
    this.createTime = now;
    for (String k : MUTE_KINDS) mute.put(k, new Mute());
  }

  static boolean isManager(String role) {
    return "host".equals(role) || "cohost".equals(role);
  }

  /** How many members a role may have (observers: unlimited). */
  static int limit(String role) {
    return switch (role) {
      case "host" -> 1;
      case "cohost" -> 4;
      default -> Integer.MAX_VALUE;
    };
  }

  boolean locked() {
    Prop p = props.get("lock");
    return p != null && "1".equals(p.value);
  }

  /** No "blacklist" property means enabled; "0" means disabled. */
  boolean blacklistEnabled() {
    Prop p = props.get("blacklist");
    return p == null || !"0".equals(p.value);
  }

  /** Members holding the role, not counting the given user. */
  int countRole(String role, String exceptUser) {
    int n = 0;
    for (Member m : members.values()) {
      if (role.equals(m.role) && !m.userUuid.equals(exceptUser)) n++;
    }
    return n;
  }

  boolean has(String feature) {
    return features.getOrDefault(feature, false);
  }

  /** Users who receive room events: joined members, not those still invited. */
  List<String> joined() {
    List<String> out = new ArrayList<>();
    for (Member m : members.values()) {
      if (m.state == JOINED) out.add(m.userUuid);
    }
    return out;
  }

  /** Members counted against maxMembers (observers are not), not counting the given user. */
  int countForCapacity(String exceptUser) {
    int n = 0;
    for (Member m : members.values()) {
      if (!OBSERVER.equals(m.role) && !m.userUuid.equals(exceptUser)) n++;
    }
    return n;
  }

  // ---- rendering ----

  static JsonObject propsJson(Map<String, Prop> map) {
    JsonObject o = new JsonObject();
    map.forEach((k, v) -> o.add(k, v.json()));
    return o;
  }

  JsonObject config() {
    JsonObject roles = new JsonObject();
    for (String r : ROLES) {
      roles.add(r, Json.obj("limit", limit(r), "hide", false));
    }
    JsonObject resource = new JsonObject();
    for (String f : FEATURES) resource.addProperty(f, features.getOrDefault(f, false));
    return Json.obj("sceneType", "meeting", "roleConfigs", roles, "permissions", new JsonObject(),
        "resource", resource);
  }

  /** The mute property; kinds in {@code modified} carry "modified": true. */
  JsonObject muteJson(List<String> modified) {
    JsonObject o = new JsonObject();
    for (String k : MUTE_KINDS) o.add(k, mute.get(k).json(modified.contains(k)));
    o.addProperty("notifyExt", muteNotifyExt);
    return o;
  }

  JsonObject properties() {
    JsonObject o = new JsonObject();
    if (features.getOrDefault("chatroom", false)) o.add("chatRoom", Json.obj("roomId", chatRoomId));
    if (features.getOrDefault("rtc", true)) o.add("rtc", Json.obj("startTime", createTime));
    if (recordId != null) o.add("record", Json.obj("recordId", recordId));
    if (has("live")) o.add("live", live != null ? live : Json.obj("state", Live.IDLE));
    if (has("whiteboard")) o.add("whiteboard", Json.obj("channelName", "whiteboard-" + archiveId));
    if (has("annotation")) o.add("annotation", Json.obj("channelName", "annotation-" + archiveId));
    if (whiteboardSharer != null) o.add("wbSharingUuid", Json.obj("value", whiteboardSharer));
    if (has("sipInvite")) o.add("sip", Json.obj("sipCid", archiveId));
    o.add("extraProperties", propsJson(props));
    o.add("mute", muteJson(List.of()));
    if (seats != null) o.add("roomSeat", seats.property());
    if (waitingRoom != null) o.add("waitingRoom", Json.obj("enable", waitingRoom.enable));
    return o;
  }

  JsonObject detail() {
    JsonObject o = Json.obj("rtcCid", rtcCid, "roomName", name, "roomUuid", uuid,
        "roomArchiveId", archiveId, "password", password, "properties", properties(),
        "eventBuffMillis", 0, "ext", ext, "config", config(),
        "livePassword", live == null ? null : Json.str(live, "password"));
    o.add("maxMembers", Json.el(maxMembers));
    return o;
  }

  JsonObject roomMember(Member m) {
    JsonObject properties = Json.obj("states",
        Json.obj("rtcState", 1, "chatroomState", m.chatrooms.containsKey(0) ? 2 : 1,
            "audioConnected", m.audioConnected),
        "extraProperties", propsJson(m.props));
    return Json.obj("userName", m.userName, "userUuid", m.userUuid, "userIcon", m.avatar,
        "role", m.role, "properties", properties, "streams", Streams.json(m),
        "clientType", m.clientType, "ext", m.ext, "rtcUid", m.rtcUid, "inWaitingRoom", false,
        "state", m.state, "subState", m.subState, "inviteType", m.inviteType);
  }

  JsonArray roomMembers() {
    JsonArray a = new JsonArray();
    members.values().forEach(m -> a.add(roomMember(m)));
    return a;
  }

  static JsonObject memberInfo(Member m) {
    return Json.obj("userUuid", m.userUuid, "rtcUid", m.rtcUid, "userName", m.userName,
        "userIcon", m.avatar, "role", m.role, "ext", m.ext, "clientType", m.clientType,
        "state", m.state, "subState", m.subState, "inviteType", m.inviteType);
  }
}
