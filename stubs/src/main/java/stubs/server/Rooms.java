/*
 * Server stand-in (stands in for the room server the room SDK talks to):
 * all room operations, computed from in-memory state, and the room events they emit into the
 * members' IM inboxes. Every public operation is synchronized on this object; events are handed to
 * the Inbox while the lock is held, so every member sees them in sequence order.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Rooms {
  /** The authenticated caller of a request. */
  record Caller(Accounts.Account account, String deviceId, String clientType) {
    String appKey() {
      return account.appKey;
    }

    String userUuid() {
      return account.userUuid;
    }
  }

  private final Accounts accounts;
  private final Inbox inbox;
  private final Map<String, Room> rooms = new HashMap<>(); // appKey \n roomUuid -> live room
  private final Map<String, List<JsonObject>> records = new HashMap<>(); // appKey \n archiveId
  private final Map<String, Room> lastRooms = new HashMap<>(); // appKey \n roomUuid, kept after the end
  private long nextArchiveId = 100001;
  private long nextRecordId = 500001;
  private long nextRtcUid = 1001;
  private long nextToken = 1;
  final Seats seats = new Seats(this);
  final WaitingRoom waitingRoom = new WaitingRoom(this);

  Rooms(Accounts accounts, Inbox inbox) {
    this.accounts = accounts;
    this.inbox = inbox;
  }

  // ---- lookups and checks ----

  private static String key(String appKey, String id) {
    return appKey + "\n" + id;
  }

  Room room(Caller c, String roomUuid) {
    Room r = rooms.get(key(c.appKey(), roomUuid));
    if (r == null) throw ApiError.notFound("room not found: " + roomUuid);
    return r;
  }

  static Room.Member self(Room r, Caller c) {
    Room.Member m = r.members.get(c.userUuid());
    if (m == null) throw ApiError.notFound("you are not a member of room " + r.uuid);
    return m;
  }

  static Room.Member target(Room r, String userUuid) {
    Room.Member m = r.members.get(userUuid);
    if (m == null) throw ApiError.notFound("member not found: " + userUuid);
    return m;
  }

  static Room.Member manager(Room r, Caller c) {
    Room.Member m = self(r, c);
    if (!m.isManager()) throw ApiError.forbidden("only host or cohost may do this");
    return m;
  }

  private static void checkRole(String role) {
    if (!Room.ROLES.contains(role)) throw ApiError.badParams("unknown role: " + role);
  }

  private static void checkRoleLimit(Room r, String role, String exceptUser) {
    if (r.countRole(role, exceptUser) >= Room.limit(role)) {
      throw ApiError.forbidden("role limit reached: " + role);
    }
  }

  /** A property value: string or number, stored as its text. */
  private static String value(JsonObject body) {
    if (!Json.has(body, "value")) throw ApiError.badParams("missing value");
    return Json.str(body, "value");
  }

  // ---- events ----

  void emit(Room r, int cmd, JsonObject data, Collection<String> recipients) {
    r.sequence++;
    JsonObject event = Json.obj("cmd", cmd, "type", "R", "appKey", r.appKey, "roomUuid", r.uuid,
        "sequence", r.sequence, "timestamp", System.currentTimeMillis(), "data", data);
    for (String user : recipients) inbox.deliver(r.appKey, user, "roomEvent", event);
  }

  void emit(Room r, int cmd, JsonObject data) {
    emit(r, cmd, data, r.joined());
  }

  /** An event outside the room's sequence (seat and waiting-room events): type "RM", no sequence. */
  void emitUnsequenced(Room r, int cmd, JsonObject data, Collection<String> recipients) {
    JsonObject event = Json.obj("cmd", cmd, "type", "RM", "appKey", r.appKey, "roomUuid", r.uuid,
        "timestamp", System.currentTimeMillis(), "data", data);
    for (String user : recipients) inbox.deliver(r.appKey, user, "roomEvent", event);
  }

  private void emitRoomProperty(Room r, String key, Room.Prop p, Room.Member op) {
    JsonObject extra = new JsonObject();
    extra.add(key, p.json());
    emit(r, 10, Json.obj("properties", Json.obj("extraProperties", extra),
        "operatorMember", Room.memberInfo(op)));
  }

  private void emitRole(Room r, Room.Member m) {
    emit(r, 70, Json.obj("role", m.role, "member", Room.memberInfo(m)));
    waitingRoom.managersChanged(r);
  }

  // ---- rooms ----

  synchronized JsonObject create(Caller c, JsonObject b) {
    String uuid = Json.required(b, "roomUuid");
    if (rooms.containsKey(key(c.appKey(), uuid))) {
      throw ApiError.forbidden("room already exists: " + uuid);
    }
    Integer templateId = Json.integer(b, "templateId");
    Integer maxMembers = Json.integer(b, "maxMembers");
    JsonObject resource = Json.object(b, "resource");
    JsonObject initial = Json.object(b, "initialProperties");
    long now = System.currentTimeMillis();
    String archiveId = String.valueOf(nextArchiveId++);
    Room r = new Room(c.appKey(), uuid, Json.strOr(b, "roomName", uuid), archiveId,
        String.valueOf(800000000L + Long.parseLong(archiveId)), templateId == null ? 0 : templateId,
        maxMembers, Json.str(b, "password"), now);
    for (String f : Room.FEATURES) {
      Boolean on = resource == null ? null : Json.bool(resource, f);
      r.features.put(f, on != null ? on : Room.DEFAULT_ON.contains(f));
    }
    if (initial != null) {
      for (String k : initial.keySet()) r.props.put(k, new Room.Prop(Json.str(initial, k), now));
    }
    seats.init(r, b, c.userUuid());
    waitingRoom.init(r);
    rooms.put(key(c.appKey(), uuid), r);
    lastRooms.put(key(c.appKey(), uuid), r);
    return Json.obj("roomUuid", uuid, "roomArchiveId", archiveId);
  }

  synchronized JsonObject join(Caller c, String roomUuid, JsonObject b) {
    Room r = room(c, roomUuid);
    String user = c.userUuid();
    boolean observer = Boolean.TRUE.equals(Json.bool(b, "observer"));
    String role = observer ? Room.OBSERVER : Json.strOr(b, "role", "member");
    if (!observer) checkRole(role);
    boolean invited = Invites.joinByInvite(r, user, b);
    if (!invited && r.password != null && !r.password.equals(Json.str(b, "password"))) {
      throw new ApiError(ApiError.WRONG_PASSWORD, "wrong room password");
    }
    if (!invited && r.locked() && !"host".equals(role)) throw ApiError.forbidden("room is locked");
    if (r.blacklistEnabled() && r.blacklist.containsKey(user)) {
      throw ApiError.forbidden("you are in the room's blacklist");
    }
    if (!observer) {
      checkRoleLimit(r, role, user);
      if (r.maxMembers != null && r.maxMembers > 0 && r.countForCapacity(user) >= r.maxMembers) {
        throw ApiError.forbidden("room is full");
      }
    }
    JsonObject initial = Json.object(b, "initialProperties");
    long now = System.currentTimeMillis();
    Room.Member m = new Room.Member();
    m.userUuid = user;
    m.userName = Json.strOr(b, "userName", c.account().nickname != null ? c.account().nickname : user);
    m.avatar = Json.has(b, "avatar") ? Json.str(b, "avatar") : c.account().avatar;
    m.role = role;
    m.clientType = c.clientType();
    m.deviceId = c.deviceId();
    m.rtcUid = String.valueOf(nextRtcUid++);
    if (initial != null) {
      for (String k : initial.keySet()) m.props.put(k, new Room.Prop(Json.str(initial, k), now));
    }
    JsonObject waiting = waitingRoom.join(r, m);
    if (waiting != null) return waiting;
    Room.Member old = r.members.remove(user); // a re-join replaces the old member
    if (old != null) m.chatrooms.putAll(old.chatrooms); // and keeps its chatrooms (Chat)
    r.members.put(user, m);
    JsonArray joined = new JsonArray();
    joined.add(r.roomMember(m));
    emit(r, 30, Json.obj("members", joined, "operatorMember", Room.memberInfo(m)));
    JsonObject local = r.roomMember(m);
    local.addProperty("rtcKey", accounts.rtcKey(c.appKey()));
    local.addProperty("rtcToken", "rtc-token-" + r.archiveId + "-" + m.rtcUid + "-" + nextToken++);
    Whiteboards.addAuth(r, local);
    return Json.obj("member", local, "sequence", r.sequence, "room", r.detail(),
        "members", r.roomMembers());
  }

  synchronized JsonObject snapshot(Caller c, String roomUuid) {
    Room r = room(c, roomUuid);
    self(r, c);
    return Json.obj("sequence", r.sequence,
        "snapshot", Json.obj("room", r.detail(), "members", r.roomMembers()));
  }

  synchronized void end(Caller c, String roomUuid) {
    Room r = room(c, roomUuid);
    Room.Member op = self(r, c);
    if (!"host".equals(op.role)) throw ApiError.forbidden("only the host may end the room");
    close(r, "CLOSE_BY_MEMBER", op);
  }

  private void close(Room r, String reason, Room.Member op) {
    List<String> to = new ArrayList<>(r.members.keySet());
    to.addAll(waitingRoom.waitingUsers(r));
    emit(r, 51, Json.obj("reason", reason, "operatorMember", op == null ? null : Room.memberInfo(op)), to);
    finishRecord(r);
    rooms.remove(key(r.appKey, r.uuid));
  }

  /** Leave (userUuid is the caller) or kick. */
  synchronized void removeMember(Caller c, String roomUuid, String userUuid, boolean toBlacklist) {
    Room r = room(c, roomUuid);
    if (userUuid.equals(c.userUuid()) && waitingRoom.leave(r, userUuid)) return;
    Room.Member op = self(r, c);
    boolean kick = !userUuid.equals(c.userUuid());
    Room.Member m = kick ? target(r, userUuid) : op;
    if (kick) {
      if (!op.isManager()) throw ApiError.forbidden("only host or cohost may remove members");
      if ("host".equals(m.role)) throw ApiError.forbidden("the host cannot be removed");
    }
    JsonObject reason = Json.obj("type", kick ? "KICK_OUT" : "LEAVE_BY_SELF");
    if (!kick && c.deviceId() != null) reason.addProperty("deviceId", c.deviceId());
    JsonArray left = new JsonArray();
    left.add(Json.obj("userUuid", m.userUuid, "rtcUid", m.rtcUid, "userName", m.userName,
        "role", m.role, "reason", reason));
    List<String> recipients = new ArrayList<>(r.members.keySet());
    r.members.remove(m.userUuid);
    emit(r, 33, Json.obj("members", left, "operatorMember", Room.memberInfo(op)), recipients);
    seats.memberLeft(r, m.userUuid);
    if (kick && toBlacklist) {
      r.blacklist.put(m.userUuid, m.userName);
      emit(r, 73, Json.obj("userUuid", m.userUuid, "notifyExt", null,
          "operatorMember", Room.memberInfo(op)));
    }
  }

  // ---- properties ----

  synchronized void setRoomProperty(Caller c, String roomUuid, String key, JsonObject b) {
    Room r = room(c, roomUuid);
    Room.Member op = key.equals("lock") || key.equals("blacklist") ? manager(r, c) : self(r, c);
    Room.Prop p = new Room.Prop(value(b), System.currentTimeMillis());
    r.props.put(key, p);
    emitRoomProperty(r, key, p, op);
  }

  synchronized void deleteRoomProperty(Caller c, String roomUuid, String key) {
    Room r = room(c, roomUuid);
    Room.Member op = key.equals("lock") || key.equals("blacklist") ? manager(r, c) : self(r, c);
    if (r.props.remove(key) == null) throw ApiError.notFound("no room property " + key);
    emit(r, 11, Json.obj("key", key, "operatorMember", Room.memberInfo(op)));
  }

  private static Room.Member selfOrManager(Room r, Caller c, Room.Member target) {
    Room.Member op = self(r, c);
    if (op != target && !op.isManager()) {
      throw ApiError.forbidden("only the member or a host/cohost may do this");
    }
    return op;
  }

  synchronized void setMemberProperty(Caller c, String roomUuid, String userUuid, String key,
      JsonObject b) {
    Room r = room(c, roomUuid);
    Room.Member m = target(r, userUuid);
    Room.Member op = selfOrManager(r, c, m);
    Room.Prop p = new Room.Prop(value(b), System.currentTimeMillis());
    m.props.put(key, p);
    JsonObject extra = new JsonObject();
    extra.add(key, p.json());
    emit(r, 20, Json.obj("properties", Json.obj("extraProperties", extra),
        "member", Room.memberInfo(m), "operatorMember", Room.memberInfo(op)));
  }

  synchronized void deleteMemberProperty(Caller c, String roomUuid, String userUuid, String key) {
    Room r = room(c, roomUuid);
    Room.Member m = target(r, userUuid);
    Room.Member op = selfOrManager(r, c, m);
    if (m.props.remove(key) == null) throw ApiError.notFound("no member property " + key);
    emit(r, 21, Json.obj("key", key, "member", Room.memberInfo(m),
        "operatorMember", Room.memberInfo(op)));
  }

  // ---- members: name, role, ext ----

  synchronized void patchMember(Caller c, String roomUuid, String userUuid, JsonObject b) {
    Room r = room(c, roomUuid);
    Room.Member m = target(r, userUuid);
    Room.Member op = self(r, c);
    boolean other = op != m;
    String name = Json.str(b, "userName");
    String role = Json.str(b, "role");
    boolean extGiven = b.has("ext");
    if (b.has("userName")) {
      if (name == null || name.isEmpty()) throw ApiError.badParams("userName must not be empty");
      if (other && !op.isManager()) throw ApiError.forbidden("only host or cohost may rename others");
    }
    if (b.has("role")) {
      if (role == null) throw ApiError.badParams("role must not be null");
      checkRole(role);
      if (!op.isManager()) throw ApiError.forbidden("only host or cohost may change roles");
      if (role.equals("host")) throw ApiError.forbidden("use handOver to make a host");
      if ("host".equals(m.role)) throw ApiError.forbidden("the host's role cannot be changed");
      if (!role.equals(m.role)) checkRoleLimit(r, role, m.userUuid);
    }
    if (extGiven && other && !op.isManager()) {
      throw ApiError.forbidden("only host or cohost may change others' ext");
    }
    if (b.has("userName")) {
      m.userName = name;
      emit(r, 71, Json.obj("userName", name, "member", Room.memberInfo(m),
          "operatorMember", Room.memberInfo(op)));
    }
    if (b.has("role")) {
      m.role = role;
      emitRole(r, m);
    }
    if (extGiven) {
      m.ext = Json.str(b, "ext");
      emit(r, 22, Json.obj("member", Room.memberInfo(m)));
    }
  }

  synchronized void setRoles(Caller c, String roomUuid, JsonObject b) {
    Room r = room(c, roomUuid);
    manager(r, c);
    Map<String, String> wanted = new LinkedHashMap<>();
    for (String user : b.keySet()) {
      String role = Json.str(b, user);
      if (role == null) throw ApiError.badParams("missing role for " + user);
      checkRole(role);
      if (role.equals("host")) throw ApiError.forbidden("use handOver to make a host");
      Room.Member m = target(r, user);
      if ("host".equals(m.role)) throw ApiError.forbidden("the host's role cannot be changed");
      wanted.put(user, role);
    }
    Map<String, Integer> counts = new HashMap<>();
    for (Room.Member m : r.members.values()) {
      counts.merge(wanted.getOrDefault(m.userUuid, m.role), 1, Integer::sum);
    }
    for (String role : wanted.values()) {
      if (counts.get(role) > Room.limit(role)) {
        throw ApiError.forbidden("role limit reached: " + role);
      }
    }
    for (Map.Entry<String, String> e : wanted.entrySet()) {
      Room.Member m = r.members.get(e.getKey());
      m.role = e.getValue();
      emitRole(r, m);
    }
  }

  synchronized void handOver(Caller c, String roomUuid, JsonObject b) {
    Room r = room(c, roomUuid);
    Room.Member op = self(r, c);
    if (!"host".equals(op.role)) throw ApiError.forbidden("only the host may hand over");
    Room.Member m = target(r, Json.required(b, "userUuid"));
    if (m == op) throw ApiError.badParams("cannot hand over to yourself");
    op.role = "member";
    emitRole(r, op);
    m.role = "host";
    emitRole(r, m);
  }

  // ---- room name, ext, mute ----

  synchronized void setName(Caller c, String roomUuid, JsonObject b) {
    Room r = room(c, roomUuid);
    Room.Member op = manager(r, c);
    r.name = Json.required(b, "roomName");
    emit(r, 12, Json.obj("roomName", r.name, "operatorMember", Room.memberInfo(op)));
  }

  synchronized void setExt(Caller c, String roomUuid, JsonObject b) {
    Room r = room(c, roomUuid);
    Room.Member op = manager(r, c);
    r.ext = Json.str(b, "ext");
    emit(r, 14, Json.obj("ext", r.ext, "operatorMember", Room.memberInfo(op)));
  }

  synchronized void mute(Caller c, String roomUuid, JsonObject b, boolean on) {
    Room r = room(c, roomUuid);
    Room.Member op = manager(r, c);
    List<String> kinds = new ArrayList<>();
    for (String k : Room.MUTE_KINDS) {
      if (Boolean.TRUE.equals(Json.bool(b, k))) kinds.add(k);
    }
    if (kinds.isEmpty()) throw ApiError.badParams("give at least one of chat, audio, video = true");
    long now = System.currentTimeMillis();
    for (String k : kinds) {
      Room.Mute m = r.mute.get(k);
      m.mute = on;
      m.operatorUserUuid = op.userUuid;
      m.modifyTime = now;
    }
    r.muteNotifyExt = Json.str(b, "notifyExt");
    if (on) Streams.onRoomBan(r, kinds);
    emit(r, 10, Json.obj("properties", Json.obj("mute", r.muteJson(kinds)),
        "operatorMember", Room.memberInfo(op)));
  }

  // ---- blacklist ----

  synchronized void setBlacklistState(Caller c, String roomUuid, JsonObject b) {
    Room r = room(c, roomUuid);
    Room.Member op = manager(r, c);
    Boolean enable = Json.bool(b, "enable");
    if (enable == null) throw ApiError.badParams("missing enable");
    Room.Prop p = new Room.Prop(enable ? "1" : "0", System.currentTimeMillis());
    r.props.put("blacklist", p);
    emitRoomProperty(r, "blacklist", p, op);
  }

  synchronized void addToBlacklist(Caller c, String roomUuid, JsonObject b) {
    Room r = room(c, roomUuid);
    Room.Member op = manager(r, c);
    String user = Json.required(b, "userUuid");
    if (r.blacklist.containsKey(user)) return;
    Room.Member m = r.members.get(user);
    Accounts.Account a = accounts.find(r.appKey, user);
    r.blacklist.put(user, m != null ? m.userName : a != null ? a.nickname : user);
    emit(r, 73, Json.obj("userUuid", user, "notifyExt", Json.str(b, "notifyExt"),
        "operatorMember", Room.memberInfo(op)));
  }

  synchronized void removeFromBlacklist(Caller c, String roomUuid, String user, String notifyExt) {
    Room r = room(c, roomUuid);
    Room.Member op = manager(r, c);
    if (r.blacklist.remove(user) == null) throw ApiError.notFound("not in blacklist: " + user);
    emit(r, 74, Json.obj("userUuid", user, "notifyExt", notifyExt,
        "operatorMember", Room.memberInfo(op)));
  }

  synchronized JsonObject blacklist(Caller c, String roomUuid, int pageNum, int pageSize) {
    Room r = room(c, roomUuid);
    self(r, c);
    if (pageNum < 1 || pageSize < 1) throw ApiError.badParams("pageNum and pageSize must be >= 1");
    JsonArray page = new JsonArray();
    int i = 0;
    long from = (long) (pageNum - 1) * pageSize;
    for (Map.Entry<String, String> e : r.blacklist.entrySet()) {
      if (i >= from && i < from + pageSize) {
        page.add(Json.obj("userUuid", e.getKey(), "userName", e.getValue()));
      }
      i++;
    }
    return Json.obj("total", r.blacklist.size(), "blacklist", page);
  }

  // ---- cloud record ----

  synchronized void record(Caller c, String roomUuid, JsonObject b) {
    Room r = room(c, roomUuid);
    Room.Member op = manager(r, c);
    String state = Json.required(b, "state");
    if (state.equals("open")) {
      if (r.recordId != null) return; // already recording
      r.recordId = String.valueOf(nextRecordId++);
      r.recordStart = System.currentTimeMillis();
      emit(r, 10, Json.obj("properties", Json.obj("record", Json.obj("recordId", r.recordId)),
          "operatorMember", Room.memberInfo(op)));
    } else if (state.equals("close")) {
      if (r.recordId == null) return; // not recording
      finishRecord(r);
      emit(r, 11, Json.obj("key", "record", "operatorMember", Room.memberInfo(op)));
    } else {
      throw ApiError.badParams("state must be open or close");
    }
  }

  private void finishRecord(Room r) {
    if (r.recordId == null) return;
    records.computeIfAbsent(key(r.appKey, r.archiveId), k -> new ArrayList<>())
        .add(Json.obj("recordId", r.recordId, "recordStartTime", r.recordStart,
            "recordEndTime", System.currentTimeMillis(), "infoList", new JsonArray()));
    r.recordId = null;
  }

  synchronized Room lastRoom(String appKey, String roomUuid) {
    return lastRooms.get(key(appKey, roomUuid));
  }

  /** Finished cloud records of one room archive, as NERoomRecord (no media files: infoList is empty). */
  synchronized JsonArray records(String appKey, String archiveId) {
    JsonArray a = new JsonArray();
    for (JsonElement e : records.getOrDefault(key(appKey, archiveId), List.of())) a.add(e.deepCopy());
    return a;
  }
}
