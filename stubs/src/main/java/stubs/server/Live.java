/*
 * Server stand-in (stands in for the room server's live streaming):
 * a room with the "live" feature has one live stream, kept as the room property "live"
 * {title, liveLayout, password, userUuidList, extensionConfig, state, taskId, pushUrl, pull*Url,
 * chatRoomId}; every start, update and stop is sent as event 111 carrying it. Live stream tasks are
 * kept per room by taskId. There is no media: the URLs name the stream, nothing serves them.
 * Managers only. Operations hold the Rooms lock.
 */
package stubs.server;

import com.google.gson.JsonObject;

final class Live {
  static final int IDLE = 0;
  static final int STARTED = 1;
  static final int ENDED = 2;

  private final Rooms rooms;
  private long nextTaskId = 700001;

  Live(Rooms rooms) {
    this.rooms = rooms;
  }

  private Room liveRoom(Rooms.Caller c, String roomUuid) {
    Room r = rooms.room(c, roomUuid);
    Rooms.manager(r, c);
    if (!r.has("live")) throw ApiError.forbidden("the room has no live");
    return r;
  }

  private static boolean started(Room r) {
    return r.live != null && Json.integer(r.live, "state") == STARTED;
  }

  private static void apply(Room r, JsonObject b) {
    r.live.addProperty("title", Json.required(b, "title"));
    r.live.addProperty("liveLayout", Json.integer(b, "liveLayout"));
    r.live.addProperty("password", Json.str(b, "password"));
    r.live.add("userUuidList", b.has("userUuidList") ? b.get("userUuidList") : null);
    r.live.addProperty("extensionConfig", Json.str(b, "extensionConfig"));
  }

  private void emit(Room r) {
    rooms.emit(r, 111, r.live.deepCopy());
  }

  JsonObject start(Rooms.Caller c, String roomUuid, JsonObject b) {
    synchronized (rooms) {
      Room r = liveRoom(c, roomUuid);
      if (started(r)) throw ApiError.forbidden("the room is already live");
      String taskId = String.valueOf(nextTaskId++);
      r.live = Json.obj("state", STARTED, "taskId", taskId, "pushUrl", "rtmp://push.live/" + taskId,
          "pullRtmpUrl", "rtmp://pull.live/" + taskId, "pullHttpUrl", "http://pull.live/" + taskId + ".flv",
          "pullHlsUrl", "http://pull.live/" + taskId + ".m3u8",
          "chatRoomId", r.has("chatroom") ? r.chatRoomId : null);
      apply(r, b);
      emit(r);
      return r.live.deepCopy();
    }
  }

  JsonObject update(Rooms.Caller c, String roomUuid, JsonObject b) {
    synchronized (rooms) {
      Room r = liveRoom(c, roomUuid);
      if (!started(r)) throw ApiError.forbidden("the room is not live");
      apply(r, b);
      emit(r);
      return r.live.deepCopy();
    }
  }

  void stop(Rooms.Caller c, String roomUuid) {
    synchronized (rooms) {
      Room r = liveRoom(c, roomUuid);
      if (!started(r)) throw ApiError.forbidden("the room is not live");
      r.live.addProperty("state", ENDED);
      emit(r);
    }
  }

  /** Adds (update = false) or replaces a task; a task is {taskId, streamUrl, ...} as sent. */
  void putTask(Rooms.Caller c, String roomUuid, String taskId, JsonObject task, boolean update) {
    synchronized (rooms) {
      Room r = liveRoom(c, roomUuid);
      if (taskId == null) taskId = Json.required(task, "taskId");
      Json.required(task, "streamUrl");
      if (update != r.liveTasks.containsKey(taskId)) {
        if (update) throw ApiError.notFound("no live stream task " + taskId);
        throw ApiError.forbidden("live stream task " + taskId + " exists");
      }
      task.addProperty("taskId", taskId);
      r.liveTasks.put(taskId, task);
    }
  }

  void removeTask(Rooms.Caller c, String roomUuid, String taskId) {
    synchronized (rooms) {
      Room r = liveRoom(c, roomUuid);
      if (r.liveTasks.remove(taskId) == null) throw ApiError.notFound("no live stream task " + taskId);
    }
  }
}
