/*
 * Server stand-in (stands in for the room server's SIP and in-app calls):
 * a called user is a room member in state INVITING with an invite type (SIP or APP) and an invite
 * state (subState); every change is sent as event 81 (SIP) or 82 (APP). There is no telephone
 * network: a SIP call rings until it is cancelled, removed or hung up. An app callee answers by
 * joining with isInvite (Rooms.join) or by rejecting. Operations hold the Rooms lock.
 * An app callee is told of its call's ringing, cancel and removal by a pass-through message
 * (inbox "customMessage", cmd INVITE_COMMAND, data = the event 82 data as JSON text).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class Invites {
  static final int SIP = 1;
  static final int APP = 2;
  // invite states (subState)
  static final int CALLING = 2;
  static final int REJECTED = 3;
  static final int CANCELED = 7;
  static final int REMOVED = 6;
  static final int INVITE_COMMAND = 82;

  private final Rooms rooms;
  private final Accounts accounts;
  private final Inbox inbox;

  Invites(Rooms rooms, Accounts accounts, Inbox inbox) {
    this.rooms = rooms;
    this.accounts = accounts;
    this.inbox = inbox;
  }

  static int type(String name) {
    return switch (name) {
      case "sip" -> SIP;
      case "app" -> APP;
      default -> throw ApiError.badParams("unknown invite type: " + name);
    };
  }

  private static boolean ringing(Room.Member m, int type) {
    return m.state == Room.INVITING && m.inviteType == type && m.subState == CALLING;
  }

  /**
   * For a join: true when it is made by invitation (isInvite) on a ringing app call; an isInvite
   * join without one is 1006.
   */
  static boolean joinByInvite(Room r, String user, JsonObject b) {
    if (!Boolean.TRUE.equals(Json.bool(b, "isInvite"))) return false;
    Room.Member m = r.members.get(user);
    if (m == null || !ringing(m, APP)) throw ApiError.notFound("no invitation to room " + r.uuid);
    return true;
  }

  private Room callerRoom(Rooms.Caller c, String roomUuid, int type) {
    Room r = rooms.room(c, roomUuid);
    if (!r.has(type == SIP ? "sipInvite" : "appInvite")) {
      throw ApiError.forbidden("the room has no " + (type == SIP ? "SIP" : "app") + " calls");
    }
    return r;
  }

  private void emitState(Room r, Room.Member m, Room.Member op) {
    JsonObject data = Json.obj("member", Room.memberInfo(m), "operatorMember", Room.memberInfo(op));
    if (m.inviteType == APP) {
      data.addProperty("appKey", r.appKey);
      data.addProperty("roomUuid", r.uuid);
      if (m.subState != REJECTED) tellCallee(r, m, op, data);
    }
    rooms.emit(r, m.inviteType == SIP ? 81 : 82, data);
  }

  private void tellCallee(Room r, Room.Member m, Room.Member op, JsonObject data) {
    inbox.deliver(r.appKey, m.userUuid, "customMessage", Json.obj("appKey", r.appKey,
        "roomUuid", r.uuid, "cmd", INVITE_COMMAND, "senderUuid", op.userUuid,
        "senderNick", op.userName, "data", data.toString(), "messageId",
        UUID.randomUUID().toString(), "time", System.currentTimeMillis(), "unreadCount", 0));
  }

  private void ring(Room r, String user, String name, String avatar, int type, Room.Member op) {
    Room.Member m = new Room.Member();
    m.userUuid = user;
    m.userName = name;
    m.avatar = avatar;
    m.role = "member";
    m.clientType = type == SIP ? "SIP" : "UNKNOWN";
    m.state = Room.INVITING;
    m.inviteType = type;
    m.subState = CALLING;
    r.members.put(user, m);
    emitState(r, m, op);
  }

  /** SIP call to a phone number: the callee's uuid is "sip-" + countryCode + number. */
  JsonObject callNumber(Rooms.Caller c, String roomUuid, JsonObject b) {
    synchronized (rooms) {
      Room r = callerRoom(c, roomUuid, SIP);
      Room.Member op = Rooms.manager(r, c);
      String number = Json.required(b, "number");
      String user = "sip-" + Json.strOr(b, "countryCode", "") + number;
      Room.Member m = r.members.get(user);
      boolean repeated = m != null && ringing(m, SIP);
      if (!repeated) ring(r, user, Json.strOr(b, "name", number), null, SIP, op);
      return Json.obj("userUuid", user, "name", r.members.get(user).userName,
          "isRepeatedCall", repeated);
    }
  }

  /** Calls users of the app (SIP: their phone); a user already in the room is 1007. */
  void callUsers(Rooms.Caller c, String roomUuid, int type, JsonObject b) {
    synchronized (rooms) {
      Room r = callerRoom(c, roomUuid, type);
      Room.Member op = Rooms.manager(r, c);
      if (!b.has("userUuids") || !b.get("userUuids").isJsonArray()) {
        throw ApiError.badParams("userUuids must be a list");
      }
      List<Accounts.Account> callees = new ArrayList<>();
      for (JsonElement e : b.getAsJsonArray("userUuids")) {
        Accounts.Account a = accounts.find(r.appKey, e.getAsString());
        if (a == null) throw ApiError.notFound("no such user: " + e.getAsString());
        Room.Member m = r.members.get(a.userUuid);
        if (m != null && m.state == Room.JOINED) {
          throw ApiError.forbidden(a.userUuid + " is already in the room");
        }
        callees.add(a);
      }
      for (Accounts.Account a : callees) ring(r, a.userUuid, a.nickname, a.avatar, type, op);
    }
  }

  private static Room.Member call(Room r, String user, int type) {
    Room.Member m = r.members.get(user);
    if (m == null || m.state != Room.INVITING || m.inviteType != type) {
      throw ApiError.notFound("no call to " + user);
    }
    return m;
  }

  /** Stops a ringing call; the callee stays listed as CANCELED. */
  void cancel(Rooms.Caller c, String roomUuid, int type, String user) {
    synchronized (rooms) {
      Room r = callerRoom(c, roomUuid, type);
      Room.Member op = Rooms.manager(r, c);
      Room.Member m = call(r, user, type);
      if (!ringing(m, type)) throw ApiError.forbidden("the call to " + user + " is not ringing");
      m.subState = CANCELED;
      emitState(r, m, op);
    }
  }

  /**
   * Removes a callee who has not joined from the room (event 33). For SIP this is also hang-up:
   * with no telephone network a SIP callee never joins.
   */
  void remove(Rooms.Caller c, String roomUuid, int type, String user) {
    synchronized (rooms) {
      Room r = callerRoom(c, roomUuid, type);
      Room.Member op = Rooms.manager(r, c);
      drop(r, call(r, user, type), op);
    }
  }

  private void drop(Room r, Room.Member m, Room.Member op) {
    r.members.remove(m.userUuid);
    if (m.inviteType == APP) {
      m.subState = REMOVED;
      tellCallee(r, m, op, Json.obj("member", Room.memberInfo(m), "operatorMember",
          Room.memberInfo(op), "appKey", r.appKey, "roomUuid", r.uuid));
    }
    JsonArray left = new JsonArray();
    left.add(Json.obj("userUuid", m.userUuid, "rtcUid", m.rtcUid, "userName", m.userName,
        "role", m.role, "reason", Json.obj("type", "KICK_OUT")));
    rooms.emit(r, 33, Json.obj("members", left, "operatorMember", Room.memberInfo(op)));
  }

  /** The callee of a ringing app call says no; the caller's side sees REJECTED. */
  void reject(Rooms.Caller c, String roomUuid) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Room.Member m = r.members.get(c.userUuid());
      if (m == null || !ringing(m, APP)) throw ApiError.notFound("no invitation to room " + roomUuid);
      m.subState = REJECTED;
      emitState(r, m, m);
    }
  }
}
