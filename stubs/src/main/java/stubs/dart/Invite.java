/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): the
 * "meetingInvite" calls. A meeting member's app call (the room SDK's app invite) reaches this account
 * as a pass-through command naming the room; the meeting in that room and the call's state are
 * pushed to the platform side. Accepting joins the meeting by invitation; rejecting declines the call.
 */
package stubs.dart;

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.json.JSONException;
import org.json.JSONObject;

final class Invite implements Main.Service {
  private static final long INVITE_COMMAND = 82;
  private static final int CALLING = 2, REJECTED = 3;

  private final Main main;
  /** Ringing calls: room uuid -> the meeting record. */
  private final Map<String, JSONObject> ringing = new LinkedHashMap<>();

  Invite(Main main, MessageChannel messages) {
    this.main = main;
    main.pigeons.listen("MessageEventSink", "onCustomMessageReceived", a -> {
      Pigeon.PassThroughMessageEvent e = (Pigeon.PassThroughMessageEvent) a.get(0);
      if (((Number) e.get("commandId")).longValue() != INVITE_COMMAND) return;
      messages.commands.add((String) e.get("data"));
      try {
        heard(new JSONObject((String) e.get("data")));
      } catch (JSONException | MeetingError x) {
        android.util.Log.w("Invite", "invite not understood: " + x);
      }
    });
  }

  private void heard(JSONObject call) throws JSONException {
    String room = call.optString("roomUuid");
    int state = call.getJSONObject("member").optInt("subState");
    JSONObject meeting = ringing.get(room);
    if (meeting == null) {
      meeting = main.server.object("GET", "/v1/meeting/meetings?roomUuid=" + room, null);
    }
    if (state == CALLING) ringing.put(room, meeting);
    else ringing.remove(room);
    JSONObject inviter = call.optJSONObject("operatorMember");
    status(state, meeting, Main.json("meetingNum", meeting.optString("meetingNum"),
        "inviterName", Main.str(inviter, "userName"), "inviterAvatar", Main.str(inviter, "userIcon"),
        "subject", Main.str(meeting, "subject"), "preMeetingInvitation", false));
  }

  private void status(int state, JSONObject meeting, JSONObject info) {
    main.push("meetingInvite.notifyMeetingInviteStatusChanged", Main.json("status", state,
        "meetingId", String.valueOf(meeting.optLong("meetingId")), "inviteInfo", info));
  }

  private JSONObject ringing(java.util.function.Predicate<JSONObject> test) {
    return ringing.values().stream().filter(test).findFirst()
        .orElseThrow(() -> new MeetingError(-1, "no invitation to this meeting"));
  }

  @Override
  public CompletableFuture<Object> handle(String method, Object args) {
    JSONObject a = (JSONObject) args;
    switch (method) {
      case "acceptInvite":
        String num = Main.str(a.optJSONObject("params"), "meetingNum");
        JSONObject meeting = ringing(m -> m.optString("meetingNum").equals(num));
        return main.meeting.joinByInvite(a, meeting).thenApply(r -> {
          ringing.remove(meeting.optString("roomUuid"));
          return null;
        });
      case "rejectInvite":
        long id = a.optLong("meetingId");
        JSONObject declined = ringing(m -> m.optLong("meetingId") == id);
        String room = declined.optString("roomUuid");
        return main.pigeons.call("RoomServiceApi", "rejectInvite", room).thenApply(r -> {
          ringing.remove(room);
          status(REJECTED, declined, null);
          return null;
        });
      default:
        return null;
    }
  }
}
