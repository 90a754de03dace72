/*
 * Server stand-in (stands in for the meeting server's contacts and feedback): the contacts of an
 * app are its (not anonymous) accounts, searched by part of the name or phone number a page at a
 * time (pageNum from 1) or got by ids; feedback is kept in memory per app, in arrival order.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class Contacts {
  private final Accounts accounts;
  private final List<JsonObject> feedback = new ArrayList<>();
  private long nextFeedbackId = 1;

  Contacts(Accounts accounts) {
    this.accounts = accounts;
  }

  static boolean handles(RoomServer.Request q) {
    return q.segs.size() >= 3 && q.seg(1).equals("meeting") && q.seg(2).matches("contacts|feedback");
  }

  synchronized JsonElement route(RoomServer.Request q, Rooms.Caller c) {
    if (q.is("GET", "v1", "meeting", "contacts")) {
      String name = q.query.get("name");
      String phone = q.query.get("phoneNumber");
      int size = (int) RoomServer.longParam(q, "pageSize", 20L);
      int page = (int) RoomServer.longParam(q, "pageNum", 1L);
      if (size < 1 || page < 1) throw ApiError.badParams("pageSize and pageNum start at 1");
      List<Accounts.Account> found = accounts.all(c.appKey(), a -> !a.anonymous
          && (name == null || a.nickname != null && a.nickname.toLowerCase().contains(name.toLowerCase()))
          && (phone == null || a.phone != null && a.phone.contains(phone)));
      JsonArray out = new JsonArray();
      found.stream().skip((long) (page - 1) * size).limit(size).forEach(a -> out.add(contact(a)));
      return out;
    }
    if (q.is("POST", "v1", "meeting", "contacts", "info")) {
      JsonArray ids = q.body().has("userUuids") && q.body().get("userUuids").isJsonArray()
          ? q.body().getAsJsonArray("userUuids") : null;
      if (ids == null) throw ApiError.badParams("userUuids must be a list");
      JsonArray found = new JsonArray();
      JsonArray notFound = new JsonArray();
      for (JsonElement id : ids) {
        Accounts.Account a = accounts.find(c.appKey(), id.getAsString());
        if (a != null && !a.anonymous) found.add(contact(a));
        else notFound.add(id);
      }
      return Json.obj("foundList", found, "notFoundList", notFound);
    }
    if (q.is("POST", "v1", "meeting", "feedback")) {
      JsonObject b = q.body();
      JsonObject f = Json.obj("feedbackId", nextFeedbackId++, "appKey", c.appKey(),
          "userUuid", c.userUuid(), "category", Json.required(b, "category"),
          "description", Json.str(b, "description"), "time", b.get("time"),
          "imageList", b.has("imageList") ? b.get("imageList") : new JsonArray(),
          "needAudioDump", Boolean.TRUE.equals(Json.bool(b, "needAudioDump")),
          "createTime", System.currentTimeMillis());
      feedback.add(f);
      return Json.obj("feedbackId", f.get("feedbackId"));
    }
    if (q.is("GET", "v1", "meeting", "feedback")) {
      JsonArray out = new JsonArray();
      feedback.stream().filter(f -> f.get("appKey").getAsString().equals(c.appKey())
          && f.get("userUuid").getAsString().equals(c.userUuid())).forEach(out::add);
      return out;
    }
    throw new ApiError(ApiError.NO_ROUTE, "no route " + q.method + " /" + String.join("/", q.segs));
  }

  private static JsonObject contact(Accounts.Account a) {
    return Json.obj("userUuid", a.userUuid, "name", a.nickname, "avatar", a.avatar,
        "dept", a.dept, "phoneNumber", a.phone);
  }
}
