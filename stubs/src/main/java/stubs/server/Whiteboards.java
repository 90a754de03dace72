/*
 * Server stand-in (stands in for the room server's whiteboard state):
 * one member at a time shares the room's whiteboard, kept as the room property wbSharingUuid
 * {value: userUuid} (set: event 10, stopped: event 11). The whiteboard and annotation channels
 * themselves are the page's business; the room only names them (Room.properties) and gives each
 * joining member the page's login credentials (wbAuth, annotationAuth). Operations hold the Rooms
 * lock.
 */
package stubs.server;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.UUID;

final class Whiteboards {
  private final Rooms rooms;

  Whiteboards(Rooms rooms) {
    this.rooms = rooms;
  }

  /** The caller starts sharing; 1007 while another member shares. */
  void share(Rooms.Caller c, String roomUuid) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Room.Member op = Rooms.self(r, c);
      if (!r.has("whiteboard")) throw ApiError.forbidden("the room has no whiteboard");
      if (op.userUuid.equals(r.whiteboardSharer)) return;
      if (r.whiteboardSharer != null) {
        throw ApiError.forbidden(r.whiteboardSharer + " is sharing the whiteboard");
      }
      r.whiteboardSharer = op.userUuid;
      rooms.emit(r, 10, Json.obj("properties",
          Json.obj("wbSharingUuid", Json.obj("value", op.userUuid)),
          "operatorMember", Room.memberInfo(op)));
    }
  }

  /** Stops the user's sharing: the user or a manager. */
  void stop(Rooms.Caller c, String roomUuid, String user) {
    synchronized (rooms) {
      Room r = rooms.room(c, roomUuid);
      Room.Member op = Rooms.self(r, c);
      if (!user.equals(r.whiteboardSharer)) throw ApiError.notFound(user + " is not sharing");
      if (!user.equals(op.userUuid) && !op.isManager()) {
        throw ApiError.forbidden("only the sharer or a host/cohost may stop the sharing");
      }
      r.whiteboardSharer = null;
      rooms.emit(r, 11, Json.obj("key", "wbSharingUuid", "operatorMember", Room.memberInfo(op)));
    }
  }

  /** Adds the page credentials to a joining member: checksum = SHA-1 hex of appKey+nonce+curTime. */
  static void addAuth(Room r, JsonObject local) {
    if (r.has("whiteboard")) local.add("wbAuth", auth(r.appKey));
    if (r.has("annotation")) local.add("annotationAuth", auth(r.appKey));
  }

  private static JsonObject auth(String appKey) {
    String nonce = UUID.randomUUID().toString().replace("-", "");
    long curTime = System.currentTimeMillis() / 1000;
    try {
      byte[] sum = MessageDigest.getInstance("SHA-1")
          .digest((appKey + nonce + curTime).getBytes(StandardCharsets.UTF_8));
      return Json.obj("checksum", HexFormat.of().formatHex(sum), "nonce", nonce, "curTime", curTime);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
