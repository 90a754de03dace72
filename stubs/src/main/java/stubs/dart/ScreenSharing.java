/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): the
 * "screenSharing" calls. Sharing joins the room of the meeting whose number is the sharing code;
 * the platform side, told WAITING with that room, starts the capture through the room's RTC; the
 * room's screen-share event of this member gives STARTED, its end (or a stop) ENDED and leaves.
 */
package stubs.dart;

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon;
import java.util.concurrent.CompletableFuture;
import org.json.JSONObject;

final class ScreenSharing implements Main.Service {
  private static final int WAITING = 1, STARTED = 2, ENDED = 3;

  private final Main main;
  /** The room shared into, and this member's id in it, while sharing. */
  private String room;
  private String self;

  ScreenSharing(Main main) {
    this.main = main;
    main.pigeons.listen("RoomEventSink", "onMemberScreenShareStateChanged", a -> {
      Pigeon.MemberToggleEvent e = (Pigeon.MemberToggleEvent) a.get(0);
      if (!e.get("roomUuid").equals(room) || !e.get("userUuid").equals(self)) return;
      if (Boolean.TRUE.equals(e.get("isOn"))) status(STARTED);
      else finish();
    });
  }

  private void status(int s) {
    main.push("screenSharing.notifyScreenSharingStatusChanged", Main.json("status", s, "arg", 0));
  }

  /** Leaves the shared room once: ENDED. */
  private void finish() {
    if (room == null) return;
    main.pigeons.call("RoomContextApi", "leaveRoom", room);
    room = null;
    status(ENDED);
  }

  @Override
  public CompletableFuture<Object> handle(String method, Object args) {
    switch (method) {
      case "startScreenShare":
        if (room != null) throw new MeetingError(-1, "already sharing the screen");
        JSONObject account = main.account.loggedIn();
        JSONObject params = ((JSONObject) args).optJSONObject("params");
        JSONObject meeting = main.server.object("GET", "/v1/meeting/meetings/" + Main.str(params, "sharingCode"), null);
        String name = Main.str(params, "displayName");
        Pigeon.JoinRoomParams j = new Pigeon.JoinRoomParams().with("roomUuid", meeting.optString("roomUuid"))
            .with("userName", name != null ? name : account.optString("nickname"))
            .with("role", "member").with("password", Main.str(meeting, "password")).with("agentMode", false);
        Pigeon.JoinRoomOptions o = new Pigeon.JoinRoomOptions()
            .with("enableMyAudioDeviceOnJoinRtc", false).with("autoSubscribeAudio", false);
        CompletableFuture<Object> out = new CompletableFuture<>();
        main.pigeons.call("RoomServiceApi", "joinRoom", j, o).whenComplete((r, e) -> {
          if (e != null) {
            out.completeExceptionally(e);
            return;
          }
          room = j.getRoomUuid();
          Pigeon.RoomSnapshot snapshot = (Pigeon.RoomSnapshot) ((Pigeon.JoinRoomResponse) r).get("snapshot");
          self = (String) ((Pigeon.RoomMember) snapshot.get("localMember")).get("uuid");
          // the reply (the room) reaches the platform side before WAITING, which needs it
          out.complete(room);
          status(WAITING);
        });
        return out;
      case "stopScreenShare":
        if (room == null) throw new MeetingError(-1, "not sharing the screen");
        return main.pigeons.call("RoomRtcControllerApi", "stopScreenShare", room)
            .handle((r, e) -> {
              finish();
              return null;
            });
      default:
        return null;
    }
  }
}
