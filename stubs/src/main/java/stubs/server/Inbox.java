/*
 * Server stand-in (stands in for the IM server the room SDK talks to):
 * one message inbox per (appKey, userUuid), read by long polls.
 *
 * A message is {"type": <kind>, "body": <object>}; room events use type "roomEvent", and other kinds
 * (chat, custom, ...) can be delivered the same way. Each inbox numbers its messages 0, 1, 2, ...;
 * a cursor is the index of the next message to read. Only the last RETAIN messages are kept.
 * Messages are queued only while the user is IM-logged-in and delivery is not suspended; otherwise
 * they are dropped (lost), never queued for later. A login from another device (deviceId header) while
 * logged in queues {"type": "kickOut"} for the earlier device, before the cursor the new login gets.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

final class Inbox {
  static final int RETAIN = 1000;

  private static final class Box {
    final ArrayDeque<JsonObject> messages = new ArrayDeque<>();
    long base; // index of messages.peekFirst()
    boolean active; // IM-logged-in
    boolean suspended; // test control: drop everything while set
    String deviceId; // of the last IM login

    long end() {
      return base + messages.size();
    }
  }

  private final Map<String, Box> boxes = new HashMap<>();

  private synchronized Box box(String appKey, String userUuid) {
    return boxes.computeIfAbsent(appKey + "\n" + userUuid, k -> new Box());
  }

  /** Starts queuing for the user; returns the current end of the inbox. */
  long login(String appKey, String userUuid, String deviceId) {
    Box b = box(appKey, userUuid);
    synchronized (b) {
      if (b.active && !java.util.Objects.equals(b.deviceId, deviceId)) {
        deliver(appKey, userUuid, "kickOut", Json.obj("deviceId", deviceId));
      }
      b.deviceId = deviceId;
      b.active = true;
      return b.end();
    }
  }

  void logout(String appKey, String userUuid) {
    Box b = box(appKey, userUuid);
    synchronized (b) {
      b.active = false;
      b.notifyAll();
    }
  }

  void setSuspended(String appKey, String userUuid, boolean suspended) {
    Box b = box(appKey, userUuid);
    synchronized (b) {
      b.suspended = suspended;
    }
  }

  /** Queues a message; returns false when it was dropped (not logged in, or suspended). */
  boolean deliver(String appKey, String userUuid, String type, JsonObject body) {
    Box b = box(appKey, userUuid);
    synchronized (b) {
      if (!b.active || b.suspended) return false;
      b.messages.addLast(Json.obj("type", type, "body", body));
      while (b.messages.size() > RETAIN) {
        b.messages.removeFirst();
        b.base++;
      }
      b.notifyAll();
      return true;
    }
  }

  /**
   * Waits up to waitMs for messages with index >= cursor and returns {"cursor", "messages"}.
   * A cursor older than the retained messages reads from the oldest retained one; a cursor past the
   * end is treated as the end.
   */
  JsonObject poll(String appKey, String userUuid, long cursor, long waitMs) {
    Box b = box(appKey, userUuid);
    synchronized (b) {
      long deadline = System.currentTimeMillis() + waitMs;
      long from = Math.min(cursor, b.end());
      while (b.end() <= from) {
        long left = deadline - System.currentTimeMillis();
        if (left <= 0) break;
        try {
          b.wait(left);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          break;
        }
      }
      from = Math.max(from, b.base);
      JsonArray out = new JsonArray();
      long i = b.base;
      for (JsonObject m : b.messages) {
        if (i++ >= from) out.add(m);
      }
      return Json.obj("cursor", Math.max(from, b.end()), "messages", out);
    }
  }
}
