/*
 * Server stand-in (stands in for the room server the room SDK talks to):
 * a room's waiting room. With the waiting room on entry, a joining member who is not a host or
 * cohost (nor an observer, nor already in the room) waits outside the room: not a member, no room
 * events. A host admits (the member then joins again; autoAdmit keeps letting them straight in),
 * expels (optionally barring them from joining again), renames, and moves members back in.
 * Events 401-406 go outside the room's sequence to the managers (host, cohosts) and to the waiting
 * members concerned; turning it on and off is the room property "waitingRoom" (events 10 / 11).
 * Every call holds the Rooms lock.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WaitingRoom {
  static final int MEMBER_JOIN = 401;
  static final int MEMBER_LEAVE = 402;
  static final int MEMBER_ADMITTED = 403;
  static final int MEMBER_NAME_CHANGED = 404;
  static final int ALL_MEMBERS_KICKED = 405;
  static final int HOST_INFO_CHANGED = 406;

  static final class Waiting {
    String uuid;
    String name;
    String avatar;
    long joinTime;
    boolean renamed;

    JsonObject json() {
      return Json.obj("uuid", uuid, "name", name, "avatar", avatar, "joinTime", joinTime);
    }
  }

  /** An admitted member's pass: used up on the next join unless autoAdmit; name if renamed. */
  record Admission(boolean autoAdmit, String name) {}

  static final class State {
    boolean enable; // the waiting room on entry
    long opNum;
    final Map<String, Waiting> waiting = new LinkedHashMap<>();
    final Map<String, Admission> admitted = new HashMap<>();
    final Set<String> barred = new HashSet<>(); // expelled with rejoin disallowed
  }

  private final Rooms rooms;

  WaitingRoom(Rooms rooms) {
    this.rooms = rooms;
  }

  /** At create: the room gets a waiting room (off on entry) when it has the feature. */
  void init(Room r) {
    if (r.features.getOrDefault("waitingRoom", false)) r.waitingRoom = new State();
  }

  private static State state(Room r) {
    if (r.waitingRoom == null) throw ApiError.notFound("room has no waiting room: " + r.uuid);
    return r.waitingRoom;
  }

  private static Waiting waiting(State s, String user) {
    Waiting w = s.waiting.get(user);
    if (w == null) throw ApiError.notFound("not in the waiting room: " + user);
    return w;
  }

  private static List<String> managers(Room r) {
    List<String> out = new ArrayList<>();
    r.members.values().forEach(m -> {
      if (m.isManager()) out.add(m.userUuid);
    });
    return out;
  }

  private static List<String> managersAnd(Room r, String user) {
    List<String> to = managers(r);
    to.add(user);
    return to;
  }

  private JsonObject change(State s, String reason, Waiting w) {
    return Json.obj("opNum", ++s.opNum, "reason", reason, "total", s.waiting.size(),
        "member", w.json());
  }

  private void enter(Room r, State s, String user, String name, String avatar, String reason) {
    Waiting w = new Waiting();
    w.uuid = user;
    w.name = name;
    w.avatar = avatar;
    w.joinTime = System.currentTimeMillis();
    s.waiting.put(user, w);
    rooms.emitUnsequenced(r, MEMBER_JOIN, change(s, reason, w), managers(r));
  }

  /**
   * Hook at join, under the Rooms lock, once the member passed the room's checks: refuses a barred
   * user, spends an admission, and returns the join reply when the member must wait (else null).
   */
  JsonObject join(Room r, Room.Member m) {
    State s = r.waitingRoom;
    if (s == null) return null;
    if (s.barred.contains(m.userUuid)) throw ApiError.forbidden("expelled from the waiting room");
    if (r.members.containsKey(m.userUuid) || m.isManager() || Room.OBSERVER.equals(m.role)) return null;
    Admission a = s.admitted.get(m.userUuid);
    if (a != null) {
      if (!a.autoAdmit()) s.admitted.remove(m.userUuid);
      if (a.name() != null) m.userName = a.name();
      return null;
    }
    if (!s.enable && !s.waiting.containsKey(m.userUuid)) return null; // one moved in still waits
    enter(r, s, m.userUuid, m.userName, m.avatar, "JOIN");
    JsonObject local = r.roomMember(m);
    local.addProperty("inWaitingRoom", true);
    return Json.obj("member", local, "sequence", r.sequence, "room", r.detail(),
        "members", new JsonArray());
  }

  /** Hook at leave, under the Rooms lock: a waiting member leaving; true when they were waiting. */
  boolean leave(Room r, String user) {
    State s = r.waitingRoom;
    Waiting w = s == null ? null : s.waiting.remove(user);
    if (w == null) return false;
    rooms.emitUnsequenced(r, MEMBER_LEAVE, change(s, "LEAVE", w), managers(r));
    return true;
  }

  /** Hook, under the Rooms lock: who waits (they hear the room end too). */
  List<String> waitingUsers(Room r) {
    return r.waitingRoom == null ? List.of() : new ArrayList<>(r.waitingRoom.waiting.keySet());
  }

  /** Hook after a role change, under the Rooms lock: the waiting members hear the managers (406). */
  void managersChanged(Room r) {
    if (r.waitingRoom == null || r.waitingRoom.waiting.isEmpty()) return;
    rooms.emitUnsequenced(r, HOST_INFO_CHANGED, Json.obj("managers", managerList(r)),
        waitingUsers(r));
  }

  private static JsonArray managerList(Room r) {
    JsonArray out = new JsonArray();
    r.members.values().forEach(m -> {
      if (m.isManager()) {
        out.add(Json.obj("uuid", m.userUuid, "name", m.userName, "avatar", m.avatar, "role", m.role));
      }
    });
    return out;
  }

  /** The caller's place: 1 waiting, 2 admitted, 3 in the room; and how many wait. */
  JsonObject myState(Rooms.Caller c, String roomUuid) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      State s = r.waitingRoom != null ? r.waitingRoom : new State();
      String user = c.userUuid();
      int status = r.members.containsKey(user) ? 3 : s.waiting.containsKey(user) ? 1
          : s.admitted.containsKey(user) ? 2 : 0;
      if (status == 0) throw ApiError.notFound("you are not in room " + roomUuid);
      return Json.obj("status", status, "memberCount", s.waiting.size());
    }
  }

  /** {enable, admitAll?}: on entry on (event 10) or off (event 11, then admitting all if asked). */
  void setState(Rooms.Caller c, String roomUuid, JsonObject b) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Room.Member op = Rooms.manager(r, c);
      State s = state(r);
      Boolean enable = Json.bool(b, "enable");
      if (enable == null) throw ApiError.badParams("missing enable");
      s.enable = enable;
      if (enable) {
        rooms.emit(r, 10, Json.obj("properties", Json.obj("waitingRoom", Json.obj("enable", true)),
            "operatorMember", Room.memberInfo(op)));
      } else {
        rooms.emit(r, 11, Json.obj("key", "waitingRoom", "operatorMember", Room.memberInfo(op)));
        if (Boolean.TRUE.equals(Json.bool(b, "admitAll"))) admitAll(r, s);
      }
    }
  }

  private void admit(Room r, State s, Waiting w, boolean autoAdmit) {
    s.waiting.remove(w.uuid);
    s.admitted.put(w.uuid, new Admission(autoAdmit, w.renamed ? w.name : null));
    rooms.emitUnsequenced(r, MEMBER_ADMITTED, change(s, "ADMITTED", w), managersAnd(r, w.uuid));
  }

  private void admitAll(Room r, State s) {
    for (Waiting w : new ArrayList<>(s.waiting.values())) admit(r, s, w, false);
  }

  /** {userUuid?, autoAdmit}: admits one waiting member, or all without userUuid (event 403 each). */
  void admit(Rooms.Caller c, String roomUuid, JsonObject b) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Rooms.manager(r, c);
      State s = state(r);
      String user = Json.str(b, "userUuid");
      if (user == null) {
        admitAll(r, s);
      } else {
        admit(r, s, waiting(s, user), Boolean.TRUE.equals(Json.bool(b, "autoAdmit")));
      }
    }
  }

  /** {userUuid?, disallowRejoin}: expels one waiting member (402) or all without userUuid (405). */
  void expel(Rooms.Caller c, String roomUuid, JsonObject b) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Rooms.manager(r, c);
      State s = state(r);
      String user = Json.str(b, "userUuid");
      List<String> expelled = user == null ? new ArrayList<>(s.waiting.keySet()) : List.of(user);
      Waiting w = user == null ? null : waiting(s, user);
      expelled.forEach(s.waiting::remove);
      if (Boolean.TRUE.equals(Json.bool(b, "disallowRejoin"))) s.barred.addAll(expelled);
      List<String> to = managers(r);
      to.addAll(expelled);
      if (w != null) {
        rooms.emitUnsequenced(r, MEMBER_LEAVE, change(s, "EXPELLED", w), to);
      } else {
        rooms.emitUnsequenced(r, ALL_MEMBERS_KICKED, Json.obj("opNum", ++s.opNum, "total", 0), to);
      }
    }
  }

  /** {userUuid}: moves a member of the room (not the host) into the waiting room (33, then 401). */
  void putIn(Rooms.Caller c, String roomUuid, JsonObject b) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Room.Member op = Rooms.manager(r, c);
      State s = state(r);
      Room.Member m = Rooms.target(r, Json.required(b, "userUuid"));
      if ("host".equals(m.role)) throw ApiError.forbidden("the host cannot be moved");
      JsonArray left = new JsonArray();
      left.add(Json.obj("userUuid", m.userUuid, "rtcUid", m.rtcUid, "userName", m.userName,
          "role", m.role, "reason", Json.obj("type", "MOVE_TO_WAITING_ROOM")));
      List<String> recipients = new ArrayList<>(r.members.keySet());
      r.members.remove(m.userUuid);
      s.admitted.remove(m.userUuid);
      rooms.emit(r, 33, Json.obj("members", left, "operatorMember", Room.memberInfo(op)), recipients);
      rooms.seats.memberLeft(r, m.userUuid);
      enter(r, s, m.userUuid, m.userName, m.avatar, "MOVE_TO_WAITING_ROOM");
    }
  }

  /** {userName}: renames a waiting member (404 to them and the managers). */
  void rename(Rooms.Caller c, String roomUuid, String user, JsonObject b) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Room.Member op = Rooms.manager(r, c);
      Waiting w = waiting(state(r), user);
      w.name = Json.required(b, "userName");
      w.renamed = true;
      rooms.emitUnsequenced(r, MEMBER_NAME_CHANGED, Json.obj("userUuid", user, "userName", w.name,
          "operatorMember", Room.memberInfo(op)), managersAnd(r, user));
    }
  }

  /**
   * Up to size waiting members {uuid, name, avatar, joinTime, status: 1}: with asc those who joined
   * after joinTime, oldest first; else those before it (0: all), newest first.
   */
  JsonArray members(Rooms.Caller c, String roomUuid, long joinTime, int size, boolean asc) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Rooms.manager(r, c);
      Comparator<Waiting> order = Comparator.comparingLong(w -> w.joinTime);
      JsonArray out = new JsonArray();
      state(r).waiting.values().stream()
          .filter(w -> asc ? w.joinTime > joinTime : joinTime == 0 || w.joinTime < joinTime)
          .sorted(asc ? order : order.reversed())
          .limit(Math.max(0, size))
          .forEach(w -> {
            JsonObject o = w.json();
            o.addProperty("status", 1);
            out.add(o);
          });
      return out;
    }
  }

  /** The room's hosts and cohosts; for members and waiting members. */
  JsonArray managers(Rooms.Caller c, String roomUuid) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      if (!state(r).waiting.containsKey(c.userUuid())) Rooms.self(r, c);
      return managerList(r);
    }
  }
}
