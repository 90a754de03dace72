/*
 * Server stand-in (stands in for the room server the room SDK talks to):
 * a room's seats, numbered from 1: seat requests and invitations, taking, leaving, kicking,
 * closing and opening, and the seat managers. Each change sends a seat event (110-122) outside the
 * room's sequence to every member: the action's event first, then 120 with the whole seat info when
 * a seat changed. An action's code is the cmd of its event. Every call holds the Rooms lock.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class Seats {
  static final int FREE = 0;
  static final int HELD = 1; // kept for a pending request (exclusive) or invitation
  static final int TAKEN = 2;
  static final int CLOSED = -1;
  static final int BY_REQUEST = 1;
  static final int BY_INVITATION = 2;

  static final int APPROVE_REQUEST = 110;
  static final int CANCEL_INVITATION = 112;
  static final int REJECT_REQUEST = 113;
  static final int KICK = 114;
  static final int SUBMIT_REQUEST = 115;
  static final int CANCEL_REQUEST = 116;
  static final int REJECT_INVITATION = 117;
  static final int ACCEPT_INVITATION = 118;
  static final int LEAVE = 119;
  static final int ITEMS_CHANGED = 120;
  static final int MANAGERS_CHANGED = 121;
  static final int SEND_INVITATION = 122;

  static final class Seat {
    final int index;
    int status = FREE;
    String user;
    String userName;
    String icon;
    int onSeatType;
    long updated = System.currentTimeMillis();

    Seat(int index) {
      this.index = index;
    }

    void set(int status, Room.Member m, int onSeatType) {
      this.status = status;
      this.user = m == null ? null : m.userUuid;
      this.userName = m == null ? null : m.userName;
      this.icon = m == null ? null : m.avatar;
      this.onSeatType = onSeatType;
      this.updated = System.currentTimeMillis();
    }

    JsonObject json() {
      return Json.obj("index", index, "status", status, "user", user, "userName", userName,
          "icon", icon, "onSeatType", onSeatType, "updated", updated);
    }
  }

  /** A room's seats; applyMode 0 seats a requester at once, inviteMode 0 an invitee. */
  static final class State {
    final String creator;
    final int applyMode;
    final int inviteMode;
    final List<Seat> seats = new ArrayList<>();
    final Map<String, Integer> requests = new LinkedHashMap<>(); // user -> seat index, -1 any
    final Map<String, Integer> invitations = new LinkedHashMap<>(); // user -> seat index
    final LinkedHashSet<String> managers = new LinkedHashSet<>();

    State(String creator, int count, int applyMode, int inviteMode) {
      this.creator = creator;
      this.applyMode = applyMode;
      this.inviteMode = inviteMode;
      for (int i = 1; i <= count; i++) seats.add(new Seat(i));
    }

    JsonObject property() {
      return Json.obj("seatCount", seats.size(), "applyMode", applyMode, "inviteMode", inviteMode);
    }

    JsonObject info() {
      JsonArray items = new JsonArray();
      seats.forEach(s -> items.add(s.json()));
      return Json.obj("creator", creator, "managers", Json.el(new ArrayList<>(managers)),
          "seatItems", items);
    }

    Seat seat(Integer index) {
      if (index == null || index < 1 || index > seats.size()) {
        throw ApiError.badParams("no seat " + index);
      }
      return seats.get(index - 1);
    }

    Seat seatOf(String user) {
      for (Seat s : seats) {
        if (s.status == TAKEN && user.equals(s.user)) return s;
      }
      return null;
    }

    Seat firstFree() {
      for (Seat s : seats) {
        if (s.status == FREE) return s;
      }
      throw ApiError.forbidden("no free seat");
    }

    /** Frees the seat a request or invitation held for the user. */
    void release(int index, String user) {
      if (index < 1) return;
      Seat s = seats.get(index - 1);
      if (s.status == HELD && user.equals(s.user)) s.set(FREE, null, 0);
    }

    boolean busy(String user) {
      return seatOf(user) != null || requests.containsKey(user) || invitations.containsKey(user);
    }
  }

  private final Rooms rooms;

  Seats(Rooms rooms) {
    this.rooms = rooms;
  }

  /** At create: the room gets seats when it has the seat feature and a seatCount. */
  void init(Room r, JsonObject b, String creator) {
    Integer count = Json.integer(b, "seatCount");
    if (!r.features.getOrDefault("seat", false) || count == null) return;
    Integer apply = Json.integer(b, "seatApplyMode");
    Integer invite = Json.integer(b, "seatInviteMode");
    r.seats = new State(creator, count, apply == null ? 1 : apply, invite == null ? 1 : invite);
  }

  private static State state(Room r) {
    if (r.seats == null) throw ApiError.notFound("room has no seats: " + r.uuid);
    return r.seats;
  }

  private static Room.Member seatManager(Room r, Rooms.Caller c) {
    Room.Member m = Rooms.self(r, c);
    if (!m.isManager() && !state(r).managers.contains(m.userUuid)) {
      throw ApiError.forbidden("only host, cohost or a seat manager may do this");
    }
    return m;
  }

  private void act(Room r, int cmd, int index, String user, String operator, boolean auto) {
    rooms.emitUnsequenced(r, cmd, Json.obj("seatIndex", index, "user", user, "operateBy", operator,
        "isAutoAgree", auto), r.members.keySet());
  }

  /** Sends 120 when the seats differ from {@code before}. */
  private void itemsChanged(Room r, State s, String before) {
    JsonObject info = s.info();
    if (!info.get("seatItems").toString().equals(before)) {
      rooms.emitUnsequenced(r, ITEMS_CHANGED, info, r.members.keySet());
    }
  }

  private static String items(State s) {
    return s.info().get("seatItems").toString();
  }

  JsonObject info(Rooms.Caller c, String roomUuid) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Rooms.self(r, c);
      return state(r).info();
    }
  }

  /** Pending requests (invitations = false) or invitations: [{index, user, userName, icon}]. */
  JsonArray pending(Rooms.Caller c, String roomUuid, boolean invitations) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Rooms.self(r, c);
      State s = state(r);
      JsonArray out = new JsonArray();
      (invitations ? s.invitations : s.requests).forEach((user, index) -> {
        Room.Member m = r.members.get(user);
        out.add(Json.obj("index", index, "user", user, "userName", m == null ? null : m.userName,
            "icon", m == null ? null : m.avatar));
      });
      return out;
    }
  }

  /** The caller's own action {action, seatIndex?, lockIndex}. */
  void userAction(Rooms.Caller c, String roomUuid, JsonObject b) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Room.Member m = Rooms.self(r, c);
      State s = state(r);
      String user = m.userUuid;
      String before = items(s);
      int action = requiredInt(b, "action");
      switch (action) {
        case SUBMIT_REQUEST -> submit(r, s, m, Json.integer(b, "seatIndex"),
            Boolean.TRUE.equals(Json.bool(b, "lockIndex")));
        case CANCEL_REQUEST -> {
          int index = pendingOf(s.requests, user, "seat request");
          s.release(index, user);
          act(r, CANCEL_REQUEST, index, user, user, false);
        }
        case ACCEPT_INVITATION -> {
          int index = pendingOf(s.invitations, user, "seat invitation");
          s.seats.get(index - 1).set(TAKEN, m, BY_INVITATION);
          act(r, ACCEPT_INVITATION, index, user, user, false);
        }
        case REJECT_INVITATION -> {
          int index = pendingOf(s.invitations, user, "seat invitation");
          s.release(index, user);
          act(r, REJECT_INVITATION, index, user, user, false);
        }
        case LEAVE -> {
          Seat seat = s.seatOf(user);
          if (seat == null) throw ApiError.notFound("you are not on a seat");
          seat.set(FREE, null, 0);
          act(r, LEAVE, seat.index, user, user, false);
        }
        default -> throw ApiError.badParams("unknown seat action " + action);
      }
      itemsChanged(r, s, before);
    }
  }

  private void submit(Room r, State s, Room.Member m, Integer index, boolean lock) {
    String user = m.userUuid;
    if (s.busy(user)) throw ApiError.forbidden("already on a seat or waiting for one");
    Seat seat = index == null ? null : s.seat(index);
    if (seat != null && seat.status != FREE) throw ApiError.forbidden("seat " + index + " is not free");
    if (s.applyMode == 0) {
      if (seat == null) seat = s.firstFree();
      seat.set(TAKEN, m, BY_REQUEST);
      act(r, SUBMIT_REQUEST, seat.index, user, user, false);
      act(r, APPROVE_REQUEST, seat.index, user, user, true);
      return;
    }
    int wanted = seat == null ? -1 : seat.index;
    s.requests.put(user, wanted);
    if (seat != null && lock) seat.set(HELD, m, 0);
    act(r, SUBMIT_REQUEST, wanted, user, user, false);
  }

  private static int pendingOf(Map<String, Integer> pending, String user, String what) {
    Integer index = pending.remove(user);
    if (index == null) throw ApiError.notFound("no " + what + " for " + user);
    return index;
  }

  private static int requiredInt(JsonObject b, String key) {
    Integer v = Json.integer(b, key);
    if (v == null) throw ApiError.badParams("missing " + key);
    return v;
  }

  /** A manager's action on a member {action, toUserUuid, seatIndex?}. */
  void hostAction(Rooms.Caller c, String roomUuid, JsonObject b) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      String op = seatManager(r, c).userUuid;
      State s = state(r);
      String user = Json.required(b, "toUserUuid");
      String before = items(s);
      int action = requiredInt(b, "action");
      switch (action) {
        case APPROVE_REQUEST -> {
          Integer index = s.requests.get(user);
          if (index == null) throw ApiError.notFound("no seat request for " + user);
          Seat seat = index == -1 ? s.firstFree() : s.seat(index);
          if (seat.status != FREE && !(seat.status == HELD && user.equals(seat.user))) {
            throw ApiError.forbidden("seat " + seat.index + " is not free");
          }
          Room.Member m = Rooms.target(r, user);
          s.requests.remove(user);
          seat.set(TAKEN, m, BY_REQUEST);
          act(r, APPROVE_REQUEST, seat.index, user, op, false);
        }
        case REJECT_REQUEST -> {
          int index = pendingOf(s.requests, user, "seat request");
          s.release(index, user);
          act(r, REJECT_REQUEST, index, user, op, false);
        }
        case SEND_INVITATION -> {
          Room.Member m = Rooms.target(r, user);
          if (s.busy(user)) throw ApiError.forbidden(user + " is on a seat or waiting for one");
          Seat seat = s.seat(Json.integer(b, "seatIndex"));
          if (seat.status != FREE) throw ApiError.forbidden("seat " + seat.index + " is not free");
          act(r, SEND_INVITATION, seat.index, user, op, false);
          if (s.inviteMode == 0) {
            seat.set(TAKEN, m, BY_INVITATION);
            act(r, ACCEPT_INVITATION, seat.index, user, user, true);
          } else {
            s.invitations.put(user, seat.index);
            seat.set(HELD, m, 0);
          }
        }
        case CANCEL_INVITATION -> {
          int index = pendingOf(s.invitations, user, "seat invitation");
          s.release(index, user);
          act(r, CANCEL_INVITATION, index, user, op, false);
        }
        case KICK -> {
          Seat seat = s.seatOf(user);
          if (seat == null) throw ApiError.notFound(user + " is not on a seat");
          seat.set(FREE, null, 0);
          act(r, KICK, seat.index, user, op, false);
        }
        default -> throw ApiError.badParams("unknown seat action " + action);
      }
      itemsChanged(r, s, before);
    }
  }

  /** Closes (valid 0) or opens (valid 1) seats {seatIndexList, valid}; a seat in use cannot close. */
  void changeState(Rooms.Caller c, String roomUuid, JsonObject b) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      seatManager(r, c);
      State s = state(r);
      boolean open = requiredInt(b, "valid") == 1;
      if (!b.has("seatIndexList") || !b.get("seatIndexList").isJsonArray()) {
        throw ApiError.badParams("missing seatIndexList");
      }
      List<Seat> seats = new ArrayList<>();
      for (JsonElement e : b.getAsJsonArray("seatIndexList")) seats.add(s.seat(e.getAsInt()));
      for (Seat seat : seats) {
        if (!open && seat.status != FREE && seat.status != CLOSED) {
          throw ApiError.forbidden("seat " + seat.index + " is in use");
        }
      }
      String before = items(s);
      for (Seat seat : seats) {
        if (open && seat.status == CLOSED) seat.set(FREE, null, 0);
        if (!open && seat.status == FREE) seat.set(CLOSED, null, 0);
      }
      itemsChanged(r, s, before);
    }
  }

  /** Appoints (valid 1) or dismisses (valid 0) a seat manager {toUserUuid, valid}; host or cohost. */
  void appointManager(Rooms.Caller c, String roomUuid, JsonObject b) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Rooms.manager(r, c);
      State s = state(r);
      String user = Rooms.target(r, Json.required(b, "toUserUuid")).userUuid;
      boolean add = requiredInt(b, "valid") == 1;
      if (add ? !s.managers.add(user) : !s.managers.remove(user)) return;
      List<String> changed = List.of(user);
      rooms.emitUnsequenced(r, MANAGERS_CHANGED, Json.obj("added", Json.el(add ? changed : List.of()),
          "removed", Json.el(add ? List.of() : changed)), r.members.keySet());
    }
  }

  /** Hook, under the Rooms lock: a member left the room; their seat, request and invitation go. */
  void memberLeft(Room r, String user) {
    State s = r.seats;
    if (s == null) return;
    String before = items(s);
    Integer request = s.requests.remove(user);
    if (request != null) s.release(request, user);
    Integer invitation = s.invitations.remove(user);
    if (invitation != null) s.release(invitation, user);
    Seat seat = s.seatOf(user);
    if (seat != null) seat.set(FREE, null, 0);
    itemsChanged(r, s, before);
  }
}
