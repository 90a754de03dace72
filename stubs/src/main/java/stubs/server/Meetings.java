/*
 * Server stand-in (stands in for the meeting server the meeting kit's Dart side talks to): corp info
 * and notice tips per app key (class-path file /stubs/server/corps.json), account logins, account
 * changes, anonymous accounts, an SSO login page, and meetings (numbers and rooms), all in memory.
 * Routes are listed in RoomServer's header.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

final class Meetings {
  static final String SSO_PAGE = "/sso/login";

  private record Meeting(long meetingId, String meetingNum, String roomUuid, String subject,
      String password, String owner, int type, long startTime) {
    JsonObject json() {
      return Json.obj("meetingId", meetingId, "meetingNum", meetingNum, "roomUuid", roomUuid,
          "subject", subject, "password", password, "ownerUserUuid", owner, "type", type,
          "startTime", startTime);
    }
  }

  private final Accounts accounts;
  private final Map<String, JsonObject> corps = new HashMap<>();
  private final Map<String, String> smsCodes = new HashMap<>(); // appKey \n phone -> code
  private final Map<String, Accounts.Account> ssoCodes = new HashMap<>();
  private final Map<String, Meeting> meetings = new HashMap<>(); // appKey \n meetingNum -> live
  private long nextMeetingId = 70001;
  private long nextAnonymous = 1;

  Meetings(Accounts accounts) {
    this.accounts = accounts;
    try (Reader r = new InputStreamReader(
        Meetings.class.getResourceAsStream("/stubs/server/corps.json"), StandardCharsets.UTF_8)) {
      for (JsonElement e : Json.GSON.fromJson(r, JsonArray.class)) {
        corps.put(e.getAsJsonObject().get("appKey").getAsString(), e.getAsJsonObject());
      }
    } catch (IOException e) {
      throw new IllegalStateException("cannot read corps.json", e);
    }
  }

  /** Test control: the last SMS code generated for the phone number, or null. */
  synchronized String smsCode(String appKey, String phone) {
    return smsCodes.get(appKey + "\n" + phone);
  }

  synchronized JsonElement route(RoomServer.Request q, Supplier<Rooms.Caller> caller) {
    JsonObject corp = corps.get(q.appKey);
    if (q.is("GET", "v1", "meeting", "corp")) {
      JsonObject out = corp.deepCopy();
      out.remove("tips");
      return out;
    }
    if (q.is("GET", "v1", "meeting", "tips")) {
      return Json.obj("tips", corp.get("tips"), "curTime", System.currentTimeMillis());
    }
    if (q.is("POST", "v1", "meeting", "sms")) {
      String phone = Json.required(q.body(), "phoneNumber");
      String code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
      smsCodes.put(q.appKey + "\n" + phone, code);
      System.err.println("[meeting server] SMS code for " + phone + ": " + code);
      return null;
    }
    if (q.is("POST", "v1", "meeting", "login")) return info(login(q.appKey, q.body()));
    if (q.is("POST", "v1", "meeting", "anonymous")) {
      Accounts.Account a = new Accounts.Account();
      a.appKey = q.appKey;
      a.userUuid = "anonymous-" + nextAnonymous;
      a.nickname = "Guest " + nextAnonymous++;
      a.token = UUID.randomUUID().toString();
      a.anonymous = true;
      accounts.add(a);
      return info(a);
    }
    if (q.is("PUT", "v1", "meeting", "account", "password")) {
      JsonObject b = q.body();
      Accounts.Account a = accounts.find(q.appKey, Json.required(b, "userUuid"));
      if (a == null || a.password == null || !a.password.equals(Json.required(b, "oldPassword"))) {
        throw new ApiError(ApiError.UNAUTHORIZED, "wrong user or password");
      }
      a.password = Json.required(b, "newPassword");
      return null;
    }
    Rooms.Caller c = caller.get();
    if (q.is("GET", "v1", "meeting", "account")) return info(c.account());
    if (q.is("PUT", "v1", "meeting", "account")) {
      JsonObject b = q.body();
      if (Json.has(b, "nickname")) c.account().nickname = Json.required(b, "nickname");
      if (Json.has(b, "avatar")) c.account().avatar = Json.str(b, "avatar");
      return info(c.account());
    }
    if (q.is("POST", "v1", "meeting", "meetings")) return start(c, q.body());
    if (q.is("GET", "v1", "meeting", "meetings", "*")) {
      Meeting m = live(c, q.seg(3));
      String password = q.query.get("password");
      if (m.password != null && !m.password.equals(password)) {
        throw new ApiError(ApiError.WRONG_PASSWORD, "wrong meeting password");
      }
      return m.json();
    }
    if (q.is("DELETE", "v1", "meeting", "meetings", "*")) {
      Meeting m = live(c, q.seg(3));
      if (!m.owner.equals(c.userUuid())) throw ApiError.forbidden("only the owner ends a meeting");
      meetings.remove(c.appKey() + "\n" + m.meetingNum);
      return null;
    }
    throw new ApiError(ApiError.NO_ROUTE, "no route " + q.method + " /" + String.join("/", q.segs));
  }

  private Accounts.Account login(String appKey, JsonObject b) {
    String phone = Json.str(b, "phoneNumber");
    String password = Json.str(b, "password");
    Accounts.Account a;
    if (Json.has(b, "ssoCode")) {
      a = ssoCodes.remove(Json.str(b, "ssoCode"));
    } else if (Json.has(b, "smsCode")) {
      boolean ok = Json.str(b, "smsCode").equals(smsCodes.get(appKey + "\n" + phone));
      if (ok) smsCodes.remove(appKey + "\n" + phone);
      a = ok ? accounts.match(appKey, x -> phone.equals(x.phone)) : null;
    } else {
      String user = Json.str(b, "userUuid");
      String email = Json.str(b, "email");
      a = accounts.match(appKey, x -> user != null ? user.equals(x.userUuid)
          : phone != null ? phone.equals(x.phone) : email != null && email.equals(x.email));
      if (a != null && (password == null || !password.equals(a.password))) a = null;
    }
    if (a == null || !a.appKey.equals(appKey)) {
      throw new ApiError(ApiError.UNAUTHORIZED, "wrong account, password or code");
    }
    return a;
  }

  private JsonObject info(Accounts.Account a) {
    return Json.obj("userUuid", a.userUuid, "userToken", a.token, "nickname", a.nickname,
        "avatar", a.avatar, "phoneNumber", a.phone, "email", a.email,
        "privateMeetingNum", a.personalMeetingNum, "corpName", corps.get(a.appKey).get("appName"),
        "isAnonymous", a.anonymous);
  }

  private Meeting live(Rooms.Caller c, String meetingNum) {
    Meeting m = meetings.get(c.appKey() + "\n" + meetingNum);
    if (m == null) throw ApiError.notFound("no meeting in progress: " + meetingNum);
    return m;
  }

  /** A new meeting: a random number, or the caller's personal number when asked for. */
  private JsonObject start(Rooms.Caller c, JsonObject b) {
    String num = Json.str(b, "meetingNum");
    int type = 1;
    if (num != null && !num.isEmpty()) {
      if (!num.equals(c.account().personalMeetingNum)) {
        throw ApiError.forbidden("not your personal meeting number: " + num);
      }
      type = 2;
    } else {
      do {
        num = String.valueOf(100_000_000 + new java.util.Random().nextInt(900_000_000));
      } while (meetings.containsKey(c.appKey() + "\n" + num));
    }
    if (meetings.containsKey(c.appKey() + "\n" + num)) {
      throw ApiError.forbidden("meeting already in progress: " + num);
    }
    long id = nextMeetingId++;
    String password = Json.str(b, "password");
    Meeting m = new Meeting(id, num, "meeting-" + id,
        Json.strOr(b, "subject", c.account().nickname + "'s meeting"),
        password == null || password.isEmpty() ? null : password, c.userUuid(), type,
        System.currentTimeMillis());
    meetings.put(c.appKey() + "\n" + num, m);
    return m.json();
  }

  /**
   * The SSO login page: GET shows a form; POST checks userUuid and password and redirects to
   * returnUri with a one-time code that POST /v1/meeting/login {ssoCode} exchanges.
   */
  void ssoPage(HttpExchange ex) throws IOException {
    Map<String, String> p = form(ex.getRequestURI().getRawQuery());
    String error = "";
    if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
      p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
      Accounts.Account a = accounts.find(p.get("appKey"), p.get("userUuid"));
      if (a != null && a.password != null && a.password.equals(p.get("password"))) {
        String code = UUID.randomUUID().toString();
        synchronized (this) {
          ssoCodes.put(code, a);
        }
        String target = p.get("returnUri");
        ex.getResponseHeaders().set("Location", target + (target.contains("?") ? "&" : "?")
            + "code=" + URLEncoder.encode(code, StandardCharsets.UTF_8));
        ex.sendResponseHeaders(302, -1);
        ex.close();
        return;
      }
      error = "<p>Wrong user or password</p>";
    }
    String html = "<html><body>" + error + "<form method=\"post\">"
        + "<input type=\"hidden\" name=\"appKey\" value=\"" + esc(p.get("appKey")) + "\">"
        + "<input type=\"hidden\" name=\"returnUri\" value=\"" + esc(p.get("returnUri")) + "\">"
        + "<input name=\"userUuid\"><input name=\"password\" type=\"password\">"
        + "<button type=\"submit\">Log in</button></form></body></html>";
    byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
    ex.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static Map<String, String> form(String raw) {
    Map<String, String> out = new HashMap<>();
    if (raw == null || raw.isEmpty()) return out;
    for (String pair : raw.split("&")) {
      String[] kv = pair.split("=", 2);
      out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
          kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
    }
    return out;
  }

  private static String esc(String s) {
    return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
  }
}
