/*
 * Server stand-in (stands in for the room server the room SDK talks to):
 * members' RTC stream states ("audio", "video", "subVideo" = screen share; value 1 = on) and audio
 * connection, and the room events they emit: 40 stream on, 41 stream off, 42 all streams off,
 * 20 with the member state "audioConnected". Runs under the Rooms lock, like every room operation.
 */
package stubs.server;

import com.google.gson.JsonObject;
import java.util.List;

final class Streams {
  static final List<String> TYPES = List.of("audio", "video", "subVideo");

  private final Rooms rooms;

  Streams(Rooms rooms) {
    this.rooms = rooms;
  }

  /** The member's "streams" JSON: {"audio": {"value": 1}, ...}, streams that are on only. */
  static JsonObject json(Room.Member m) {
    JsonObject o = new JsonObject();
    for (String type : m.streams) o.add(type, Json.obj("value", 1));
    return o;
  }

  /**
   * Turns a stream on or off. Anyone may turn off their own streams, and a host or cohost anyone's;
   * turning on audio or video is one's own (refused while the room bans that kind, unless one is a
   * host or cohost) or a host's or cohost's; a screen share only its sharer starts. No change, no
   * event.
   */
  void set(Rooms.Caller c, String roomUuid, String userUuid, String type, boolean on) {
    if (!TYPES.contains(type)) throw ApiError.badParams("unknown stream type: " + type);
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Room.Member op = Rooms.self(r, c);
      Room.Member m = Rooms.target(r, userUuid);
      boolean own = op == m;
      if (!own && (!op.isManager() || (on && type.equals("subVideo")))) {
        throw ApiError.forbidden("only host or cohost may change others' " + type);
      }
      Room.Mute ban = r.mute.get(type);
      if (on && own && !op.isManager() && ban != null && ban.mute) {
        throw ApiError.forbidden(type + " is banned in this room");
      }
      if (on ? !m.streams.add(type) : !m.streams.remove(type)) return;
      if (on) {
        JsonObject streams = new JsonObject();
        streams.add(type, Json.obj("value", 1));
        rooms.emit(r, 40, Json.obj("member", Room.memberInfo(m), "operatorMember", Room.memberInfo(op),
            "streams", streams));
      } else {
        rooms.emit(r, 41, Json.obj("member", Room.memberInfo(m), "operatorMember", Room.memberInfo(op),
            "streamType", type));
      }
    }
  }

  /** Turns all the caller's streams off (as when leaving the RTC channel). */
  void reset(Rooms.Caller c, String roomUuid, String userUuid) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Room.Member m = Rooms.self(r, c);
      if (!m.userUuid.equals(userUuid)) throw ApiError.forbidden("only the member may reset its streams");
      if (m.streams.isEmpty()) return;
      m.streams.clear();
      rooms.emit(r, 42, Json.obj("member", Room.memberInfo(m)));
    }
  }

  /** The caller's audio connection; disconnecting also turns its audio off. */
  void setAudioConnected(Rooms.Caller c, String roomUuid, String userUuid, JsonObject b) {
    Boolean connected = Json.bool(b, "connected");
    if (connected == null) throw ApiError.badParams("missing connected");
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Room.Member m = Rooms.self(r, c);
      if (!m.userUuid.equals(userUuid)) {
        throw ApiError.forbidden("only the member may change its audio connection");
      }
      if (m.audioConnected == connected) return;
      if (!connected) set(c, roomUuid, userUuid, "audio", false);
      m.audioConnected = connected;
      rooms.emit(r, 20, Json.obj("properties", Json.obj("states", Json.obj("audioConnected", connected)),
          "member", Room.memberInfo(m), "operatorMember", Room.memberInfo(m)));
    }
  }

  /** A room ban of audio or video turns that stream off for every member; members apply it. */
  static void onRoomBan(Room r, List<String> kinds) {
    for (Room.Member m : r.members.values()) m.streams.removeAll(kinds);
  }
}
