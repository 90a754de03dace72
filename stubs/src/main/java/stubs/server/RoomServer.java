/*
 * Server stand-in (stands in for the room and IM servers the room SDK talks to): a small in-memory
 * HTTP server on 127.0.0.1, built on the JDK's com.sun.net.httpserver and Gson.
 *
 * Every reply is HTTP 200 with {"code": int, "msg": string, "requestId": string, "data": any|null};
 * code 0 = success, and calls without a result answer "data": null.
 *
 * Codes:
 *   0    success
 *   1000 internal error (a bug in this stand-in)
 *   1001 bad params (missing/invalid field, body not a JSON object, unknown role, bad path escape)
 *   1002 unknown appKey (AppKey header missing or not in accounts.json)
 *   1003 no such route (unknown path, or the path exists for another method)
 *   1004 unauthorized (user/token headers missing or wrong; login: unknown user, wrong token/password)
 *   1006 not found (room, member, property, blacklist entry; also: caller is not a member of the room)
 *   1007 forbidden (role lacks permission, room locked, blacklisted, role limit reached, room full,
 *        room uuid already live, host cannot be kicked / re-roled)
 *   1008 wrong room password
 *
 * Headers: AppKey on every call (1002 is checked before the route); user + token on every call but
 * login (1004); optional deviceId, clientType (default "ANDROID"). Path segments are URL-decoded.
 *
 * Route table ("mgr" = caller must be a member with role host or cohost, else 1007; every room route
 * needs the room to exist, else 1006, and the caller to be a member, else 1006, except create/join):
 *   POST   /v1/auth/login                         {userUuid, token|password} -> AccountInfo
 *   POST   /v1/rooms                              create -> {roomUuid, roomArchiveId}
 *   POST   /v1/rooms/{room}/members               join -> JoinRoomResultV2           (event 30)
 *   GET    /v1/rooms/{room}/snapshot              -> {sequence, snapshot{room, members}}
 *   DELETE /v1/rooms/{room}                       end, host only                     (event 51)
 *   DELETE /v1/rooms/{room}/members/{user}?toBlacklist=  leave (self) / kick (mgr)   (33 [+73])
 *   PUT    /v1/rooms/{room}/properties/{key}      {value}                            (event 10)
 *   DELETE /v1/rooms/{room}/properties/{key}                                         (event 11)
 *   PUT    /v1/rooms/{room}/members/{user}/properties/{key}  {value}, self or mgr    (event 20)
 *   DELETE /v1/rooms/{room}/members/{user}/properties/{key}   self or mgr            (event 21)
 *   PATCH  /v1/rooms/{room}/members/{user}       {userName?, role?, ext?}        (71 / 70 / 22)
 *   POST   /v1/rooms/{room}/roles                 {user: role, ...}, mgr             (70 each)
 *   POST   /v1/rooms/{room}/handOver              {userUuid}, host only              (70 twice)
 *   PUT    /v1/rooms/{room}/name                  {roomName}, mgr                    (event 12)
 *   PUT    /v1/rooms/{room}/ext                   {ext}, mgr                         (event 14)
 *   POST   /v1/rooms/{room}/mute[/cancel]         {chat?, audio?, video?, notifyExt?}, mgr (10)
 *   PUT    /v1/rooms/{room}/blacklist/state       {enable}, mgr                      (event 10)
 *   POST   /v1/rooms/{room}/blacklist             {userUuid, notifyExt?}, mgr        (event 73)
 *   DELETE /v1/rooms/{room}/blacklist/{user}      ?notifyExt= (or body), mgr         (event 74)
 *   GET    /v1/rooms/{room}/blacklist?pageNum=1&pageSize=20  -> {total, blacklist[{userUuid,userName}]}
 *   PUT    /v1/rooms/{room}/record                {state: open|close}, mgr          (10 / 11)
 *   PUT    /v1/rooms/{room}/members/{user}/streams/{type}  {value: 1}, self or mgr   (event 40)
 *   DELETE /v1/rooms/{room}/members/{user}/streams/{type}  self or mgr               (event 41)
 *   DELETE /v1/rooms/{room}/members/{user}/streams         self                      (event 42)
 *   PUT    /v1/rooms/{room}/members/{user}/audioConnection {connected}, self    ([41 +] 20)
 *   POST   /v1/rooms/{room}/live                  {title, liveLayout, password?, userUuidList?,
 *                                                  extensionConfig?}, mgr -> live    (event 111)
 *   PATCH  /v1/rooms/{room}/live                  the same, while live, mgr -> live (event 111)
 *   DELETE /v1/rooms/{room}/live                  stop, while live, mgr             (event 111)
 *   POST   /v1/rooms/{room}/live/tasks            {taskId, streamUrl, ...}, mgr
 *   PUT    /v1/rooms/{room}/live/tasks/{task}     {streamUrl, ...}, mgr
 *   DELETE /v1/rooms/{room}/live/tasks/{task}     mgr
 *   POST   /v1/rooms/{room}/invite/sip/number     {number, countryCode?, name?}, mgr
 *                                                  -> {userUuid, name, isRepeatedCall} (event 81)
 *   POST   /v1/rooms/{room}/invite/reject         the callee of a ringing app call   (event 82)
 *   POST   /v1/rooms/{room}/invite/{sip|app}      {userUuids: [..]}, mgr          (81 / 82 each)
 *   POST   /v1/rooms/{room}/invite/{sip|app}/{user}/cancel  ringing call, mgr       (81 / 82)
 *   DELETE /v1/rooms/{room}/invite/{sip|app}/{user}  remove the callee / hang up, mgr (event 33)
 *   PUT    /v1/rooms/{room}/whiteboard/share      the caller shares the whiteboard    (event 10)
 *   DELETE /v1/rooms/{room}/whiteboard/share/{user}  stop it, the sharer or mgr      (event 11)
 *   GET    /v1/archives/{archive}/records         -> {recordList: [NERoomRecord]} (same appKey)
 *   GET    /v1/rooms/{room}/seat/info             -> {creator, managers, seatItems[{index, status,
 *                                                  user, userName, icon, onSeatType, updated}]}
 *   GET    /v1/rooms/{room}/seat/requests|invitations  -> [{index, user, userName, icon}]
 *   POST   /v1/rooms/{room}/seat/user/action      {action, seatIndex?, lockIndex}, own  (115-119, 120)
 *   POST   /v1/rooms/{room}/seat/host/action      {action, toUserUuid, seatIndex?}, seat mgr (110-122)
 *   PUT    /v1/rooms/{room}/seat/state            {seatIndexList, valid: 1 open|0 close}, seat mgr (120)
 *   POST   /v1/rooms/{room}/seat/managers         {toUserUuid, valid: 1 add|0 remove}, mgr (121)
 *   GET    /v1/rooms/{room}/waitingRoom           -> {status: 1 waiting|2 admitted|3 in room, memberCount}
 *   PUT    /v1/rooms/{room}/waitingRoom/state     {enable, admitAll?}, mgr        (10 / 11 [+403])
 *   POST   /v1/rooms/{room}/waitingRoom/admit     {userUuid?, autoAdmit}, mgr; all without user (403)
 *   POST   /v1/rooms/{room}/waitingRoom/expel     {userUuid?, disallowRejoin}, mgr (402 / 405 all)
 *   POST   /v1/rooms/{room}/waitingRoom/putIn     {userUuid}, mgr                    (33, 401)
 *   PATCH  /v1/rooms/{room}/waitingRoom/members/{user}  {userName}, mgr               (event 404)
 *   GET    /v1/rooms/{room}/waitingRoom/members?joinTime=0&size=20&asc=true  mgr -> [{uuid, name,
 *                                                  avatar, joinTime, status}]
 *   GET    /v1/rooms/{room}/waitingRoom/managers  member or waiting -> [{uuid, name, avatar, role}]
 *   POST   /v1/im/login                           -> {cursor}; another device's login kicks the last one out
 *   GET    /v1/im/poll?cursor=N&wait=MS           -> {cursor, messages[{type, body}]}
 *   POST   /v1/im/logout
 * Chat (Chat.java; {type} = chatroom type, 0 the room's, 1 the waiting room's; "in" = caller must be
 * in that chatroom, else 1007; a room without the chatroom feature gives 1006):
 *   POST   /v1/rooms/{room}/chatroom/{type}/members   {tags?, notifyTags?} join      (34 for type 0)
 *   DELETE /v1/rooms/{room}/chatroom/{type}/members   leave                          (35 for type 0)
 *   PUT    /v1/rooms/{room}/chatroom/{type}/tags      {tags, notifyTags}, in
 *   POST   /v1/rooms/{room}/chatroom/{type}/messages  {messageUuid?, type, toUserUuidList?, body}, in
 *          -> ChatroomMessage; inbox "chatroomMessage" to its receivers
 *   GET    /v1/rooms/{room}/chatroom/{type}/messages?startTime=0&limit=100&order=BACKWARD, in
 *   POST   /v1/rooms/{room}/chatroom/{type}/recall    {msgId, msgTimetag}, in, sender only
 *   GET    /v1/rooms/{room}/chatroom/{type}/members?queryType=0&limit=100&last=, in
 *          -> [{uuid, nick, avatar}]
 *   GET    /v1/archives/{archive}/chatroom/{type}/messages?startTime=&limit=&order=  (room may be over)
 *   GET    /v1/chatroom/messages/{uuid}              -> ChatroomMessage (one the caller may see)
 * Custom and session messages (Sessions.java; type=0 (P2P) on every session route, else 1001):
 *   POST   /v1/im/custom                             {roomUuid?, userUuid, commandId, data}
 *          inbox "customMessage" {appKey, roomUuid, cmd, senderUuid, senderNick, data, messageId,
 *          time, unreadCount} to userUuid
 *   GET    /v1/im/sessions/{session}/unread?type=0   -> [{sessionId, messageId, sessionType, data, time}]
 *   DELETE /v1/im/sessions/{session}/unread?type=0   clear the unread marks
 *   DELETE /v1/im/sessions/{session}/messages?type=0&ids=a,b  -> the deleted messages
 *   DELETE /v1/im/sessions/{session}?type=0          delete all
 *   GET    /v1/im/sessions/{session}/history?type=0&fromTime=&toTime=&limit=&order=FORWARD
 * Files (Files.java):
 *   POST   /v1/nos/files?name=N                      raw bytes -> {url, md5, size}
 *   GET    /nos/{id}/{name}                          the stored bytes; no headers needed; 404 if none
 *
 * Meeting level (Meetings.java; corp info and tips from corps.json; AccountInfo = {userUuid,
 * userToken, nickname, avatar, phoneNumber, email, privateMeetingNum, corpName, isAnonymous};
 * Meeting = {meetingId, meetingNum, roomUuid, subject, password, ownerUserUuid, type: 1 random |
 * 2 personal, startTime}; "user" = user/token headers needed):
 *   GET    /v1/meeting/corp                          -> {appKey, appName, corpCode, corpEmail, ssoLevel, idpList}
 *   GET    /v1/meeting/tips                          -> {tips[{enable, type, title, content, url,
 *                                                  okBtnLabel, time}], curTime}
 *   POST   /v1/meeting/sms                           {phoneNumber}: a new code, logged in place of an SMS
 *   POST   /v1/meeting/login                         {userUuid|phoneNumber|email, password} or
 *                                                  {phoneNumber, smsCode} or {ssoCode} -> AccountInfo (1004)
 *   POST   /v1/meeting/anonymous                     -> AccountInfo of a new anonymous account
 *   PUT    /v1/meeting/account/password              {userUuid, oldPassword, newPassword} (1004)
 *   GET    /v1/meeting/account                       user -> AccountInfo
 *   PUT    /v1/meeting/account                       user {nickname?, avatar?} -> AccountInfo
 *   POST   /v1/meeting/meetings                      user {subject?, password?, meetingNum?} -> Meeting;
 *                                                  meetingNum only the caller's personal one (1007)
 *   GET    /v1/meeting/meetings/{num}?password=      user -> Meeting in progress (1006; 1008 wrong password)
 *   DELETE /v1/meeting/meetings/{num}                user, the owner ends it (1007)
 *   GET|POST /sso/login?appKey=&returnUri=           HTML login form (no headers); a good POST of
 *                                                  userUuid, password redirects (302) to returnUri?code=
 *
 * Decisions where the contract is open:
 *   - Room events go to the inbox of every member at emit time; leave/kick events also reach the
 *     leaving member; 73 after a kick goes to the remaining members only.
 *   - Create: roomName defaults to roomUuid, templateId to 0 (stored, not used), no maxMembers = no
 *     limit (RoomDetail.maxMembers null); an empty password means none. A live room with the same
 *     uuid gives 1007. initialProperties values become room extraProperties.
 *   - Role limits: host 1, cohost 4, member and guest 2147483647 (Int.MAX_VALUE, i.e. unlimited).
 *   - Join: role defaults to "member", userName to the account nickname, avatar to the account avatar.
 *     The password applies to every role, the lock to all but "host". Observers (role
 *     2E57BC78A5854B26AD3C) skip role limits and do not count against maxMembers; they are listed as
 *     members and get events like everyone else. A re-join replaces the member with a new rtcUid
 *     and keeps the chatrooms it was in.
 *   - Leave: reason.deviceId is the deviceId header, omitted when the header is absent (and for kicks).
 *     toBlacklist is ignored on a self-leave. The room stays open when the last member leaves.
 *   - Room properties: any member may set/delete keys; the reserved keys "lock" and "blacklist" need
 *     mgr. Values: strings/numbers/booleans as their text, objects/arrays as JSON text.
 *   - PATCH member: every present key applies and emits its event (even if unchanged), in the order
 *     name 71, role 70, ext 22; "ext": null clears, an absent key leaves it. Renaming others and
 *     changing others' ext need mgr; any role change needs mgr (also one's own); the host's role is
 *     never changed here or via /roles (1007), and "host" cannot be given (1007). All checks run
 *     before any change.
 *   - handOver: the old host's 70 (now "member") is sent before the new host's 70.
 *   - Mute: only kinds given as true count (none -> 1001); the event carries all three kinds, the
 *     changed ones with "modified": true. Room ext changes need mgr.
 *   - Blacklist: adding a user already listed is a no-op (no event); the listed userName is the
 *     member's name, else the account nickname, else the uuid. Listing needs membership only.
 *   - Record: open while open and close while closed are no-ops; ending a room closes its record.
 *     Finished records are kept per room archive (Rooms.records).
 *   - Streams (Streams.java): type audio | video | subVideo (screen share). Only its sharer starts a
 *     share; turning one's own audio/video on while the room bans it needs mgr (1007). No change =
 *     no event. A room ban of audio/video turns that stream off for every member without events
 *     (clients apply the ban). Disconnecting audio also turns audio off (41 before 20).
 *   - Features: create's resource names rtc, chatroom, live, whiteboard, record, seat, waitingRoom;
 *     sipInvite, appInvite and annotation (not named there) are on, like rtc when not given.
 *   - Calls (Invites): a callee is a member in state 2 (INVITING) with subState and inviteType; room
 *     events go to joined members only. A join with isInvite needs a ringing app call (else 1006)
 *     and then skips the password and the lock.
 *   - Live (Live), whiteboard sharing (Whiteboards): see those classes.
 *   - Seats (Seats.java) exist when create has resource.seat and seatCount (seatApplyMode and
 *     seatInviteMode 0 = no approval / no confirmation, default 1). Seat and waiting-room events
 *     (110-122, 401-406) are outside the room's sequence ("type": "RM").
 *   - Waiting room (WaitingRoom.java): with resource.waitingRoom; on entry is off until turned on.
 *     A waiting member's join reply has inWaitingRoom true and no members; leaving takes them out
 *     of the waiting room (402). The host cannot be moved in. A role change sends 406 to waiters.
 *   - Chat: a chatroom's members are room members that joined it; leaving the room leaves it. A
 *     message goes to all other members of its chatroom, or only to those of toUserUuidList (null
 *     or empty = all); history and lookups show a caller only messages to all, from or to it.
 *     Times are unique and rising; history FORWARD reads time > startTime oldest first, BACKWARD
 *     time < startTime (0 = no bound) newest first. Messages are kept per room archive and type.
 *     A recall removes the message and sends a "notification" (eventType RECALL) to its receivers.
 *     Member queryType 2 (GUEST_DESC) lists the newest entered first, the others the oldest first.
 *   - Sessions: a custom message is kept in the receiver's session with the sender (unread) and in
 *     the sender's with the receiver; history reads fromTime <= time <= toTime.
 *   - IM poll: cursor is required; wait defaults to 5000 ms, capped to 30000; a cursor past the end
 *     is treated as the end. Polling without IM login is allowed (it just sees nothing new).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RoomServer {
  private static final boolean LOG = System.getProperty("stubs.server.log") != null;

  private final int requestedPort;
  private final Accounts accounts = Accounts.load();
  private final Inbox inbox = new Inbox();
  private final Rooms rooms = new Rooms(accounts, inbox);
  private final Streams streams = new Streams(rooms);
  private final Live live = new Live(rooms);
  private final Invites invites = new Invites(rooms, accounts);
  private final Whiteboards whiteboards = new Whiteboards(rooms);
  private final Chat chat = new Chat(rooms, inbox);
  private final Sessions sessions = new Sessions(accounts, inbox);
  private final Files files = new Files();
  private final Meetings meetings = new Meetings(accounts);
  private HttpServer server;
  private ExecutorService executor;
  private int port;

  public RoomServer(int port) {
    this.requestedPort = port;
  }

  /** Binds 127.0.0.1 (port 0 = any free port) and returns the bound port. */
  public synchronized int start() {
    if (server != null) return port;
    try {
      server = HttpServer.create(
          new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "room-server-stand-in");
      t.setDaemon(true);
      return t;
    });
    server.setExecutor(executor);
    server.createContext("/", this::handle);
    server.start();
    port = server.getAddress().getPort();
    return port;
  }

  public synchronized void stop() {
    if (server == null) return;
    server.stop(0);
    executor.shutdownNow();
    server = null;
  }

  public String url() {
    return "http://127.0.0.1:" + port;
  }

  /** Test control: while suspended, IM messages for the user are dropped (lost), not queued. */
  public void suspendDelivery(String appKey, String userUuid) {
    inbox.setSuspended(appKey, userUuid, true);
  }

  public void resumeDelivery(String appKey, String userUuid) {
    inbox.setSuspended(appKey, userUuid, false);
  }

  /** Test control: the SMS code last sent to the phone number (the stand-in logs it, sends none). */
  public String smsCode(String appKey, String phone) {
    return meetings.smsCode(appKey, phone);
  }


  public static void main(String[] args) {
    RoomServer s = new RoomServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
    s.start();
    Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    System.out.println("room server stand-in listening on " + s.url());
    // The HTTP dispatcher thread keeps the JVM running until it is killed.
  }

  // ---- HTTP plumbing ----

  static final class Request {
    String method;
    List<String> segs;
    Map<String, String> query;
    Headers headers;
    String rawBody;
    byte[] rawBytes;
    String appKey;
    private JsonObject body;

    JsonObject body() {
      if (body == null) body = Json.parseBody(rawBody);
      return body;
    }

    String header(String name) {
      String v = headers.getFirst(name);
      return v == null || v.isEmpty() ? null : v;
    }

    String seg(int i) {
      return segs.get(i);
    }

    /** Same method and same segments; "*" matches any segment. */
    boolean is(String m, String... pattern) {
      if (!method.equals(m) || segs.size() != pattern.length) return false;
      for (int i = 0; i < pattern.length; i++) {
        if (!pattern[i].equals("*") && !pattern[i].equals(segs.get(i))) return false;
      }
      return true;
    }
  }

  private void handle(HttpExchange ex) throws IOException {
    if (ex.getRequestURI().getPath().startsWith(Files.PREFIX)) {
      files.serve(ex);
      return;
    }
    if (ex.getRequestURI().getPath().equals(Meetings.SSO_PAGE)) {
      meetings.ssoPage(ex);
      return;
    }
    int code = 0;
    String msg = "success";
    JsonElement data = null;
    Request q = new Request();
    try {
      q.method = ex.getRequestMethod().toUpperCase();
      q.headers = ex.getRequestHeaders();
      q.rawBytes = ex.getRequestBody().readAllBytes();
      q.rawBody = new String(q.rawBytes, StandardCharsets.UTF_8);
      q.segs = pathSegments(ex.getRequestURI().getRawPath());
      q.query = query(ex.getRequestURI().getRawQuery());
      q.appKey = q.header("AppKey");
      if (!accounts.knownApp(q.appKey)) {
        throw new ApiError(ApiError.UNKNOWN_APP_KEY, "unknown appKey: " + q.appKey);
      }
      data = route(q);
    } catch (ApiError e) {
      code = e.code;
      msg = e.getMessage();
    } catch (RuntimeException e) {
      code = ApiError.INTERNAL;
      msg = "internal error: " + e;
      e.printStackTrace();
    }
    JsonObject envelope = Json.obj("code", code, "msg", msg,
        "requestId", UUID.randomUUID().toString(), "data", data);
    byte[] bytes = Json.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    if (LOG) {
      System.err.println("[room server] " + ex.getRequestMethod() + " " + ex.getRequestURI()
          + " user=" + ex.getRequestHeaders().getFirst("user") + " -> " + code + " " + msg);
    }
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    ex.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static List<String> pathSegments(String rawPath) {
    List<String> out = new ArrayList<>();
    for (String s : rawPath.split("/")) {
      if (!s.isEmpty()) out.add(decode(s.replace("+", "%2B")));
    }
    return out;
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> out = new HashMap<>();
    if (raw == null || raw.isEmpty()) return out;
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq < 0) out.put(decode(pair), "");
      else out.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
    }
    return out;
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      throw ApiError.badParams("bad URL escape in " + s);
    }
  }

  static long longParam(Request q, String name, Long fallback) {
    String v = q.query.get(name);
    if (v == null || v.isEmpty()) {
      if (fallback == null) throw ApiError.badParams("missing " + name);
      return fallback;
    }
    try {
      return Long.parseLong(v);
    } catch (NumberFormatException e) {
      throw ApiError.badParams(name + " must be a number");
    }
  }

  private Rooms.Caller caller(Request q) {
    Accounts.Account a = accounts.find(q.appKey, q.header("user"));
    String token = q.header("token");
    if (a == null || token == null || !token.equals(a.token)) {
      throw new ApiError(ApiError.UNAUTHORIZED, "unauthorized");
    }
    String clientType = q.header("clientType");
    return new Rooms.Caller(a, q.header("deviceId"), clientType != null ? clientType : "ANDROID");
  }

  // ---- routes ----

  private JsonElement route(Request q) {
    if (q.is("POST", "v1", "auth", "login")) return login(q);
    if (q.is("GET", "v1", "archives", "*", "records")) {
      return Json.obj("recordList", rooms.records(caller(q).appKey(), q.seg(2)));
    }
    if (Chat.handles(q)) return chat.route(q, caller(q));
    if (q.segs.size() >= 3 && q.seg(1).equals("im") && q.seg(2).matches("custom|sessions")) {
      return sessions.route(q, caller(q));
    }
    if (q.is("POST", "v1", "nos", "files")) {
      caller(q);
      return files.store(url(), q.query.get("name"), q.rawBytes);
    }
    if (q.segs.size() >= 2 && q.seg(0).equals("v1") && q.seg(1).equals("im")) return im(q);
    if (q.segs.size() >= 3 && q.seg(0).equals("v1") && q.seg(1).equals("meeting")) {
      return meetings.route(q, () -> caller(q));
    }
    if (q.segs.size() >= 2 && q.seg(0).equals("v1") && q.seg(1).equals("rooms")) {
      JsonElement out = room(q, caller(q));
      return out == VOID ? null : out;
    }
    throw noRoute(q);
  }

  private static ApiError noRoute(Request q) {
    return new ApiError(ApiError.NO_ROUTE, "no route " + q.method + " /" + String.join("/", q.segs));
  }

  private JsonElement login(Request q) {
    JsonObject b = q.body();
    String user = Json.required(b, "userUuid");
    String token = Json.str(b, "token");
    String password = Json.str(b, "password");
    if (token == null && password == null) throw ApiError.badParams("missing token or password");
    Accounts.Account a = accounts.find(q.appKey, user);
    boolean ok = a != null
        && (token != null ? token.equals(a.token) : password.equals(a.password));
    if (!ok) throw new ApiError(ApiError.UNAUTHORIZED, "wrong user, token or password");
    return Json.obj("userUuid", a.userUuid, "userToken", a.token, "nickname", a.nickname,
        "avatar", a.avatar, "rtcKey", accounts.rtcKey(a.appKey), "imKey", a.appKey);
  }

  private JsonElement im(Request q) {
    Rooms.Caller c = caller(q);
    if (q.is("POST", "v1", "im", "login")) {
      return Json.obj("cursor", inbox.login(c.appKey(), c.userUuid(), c.deviceId()));
    }
    if (q.is("POST", "v1", "im", "logout")) {
      inbox.logout(c.appKey(), c.userUuid());
      return null;
    }
    if (q.is("GET", "v1", "im", "poll")) {
      long cursor = longParam(q, "cursor", null);
      long wait = Math.max(0, Math.min(30000, longParam(q, "wait", 5000L)));
      return inbox.poll(c.appKey(), c.userUuid(), cursor, wait);
    }
    throw noRoute(q);
  }

  /** Marks routes that succeeded without data ("data": null). */
  private static final JsonObject VOID = new JsonObject();

  private JsonElement room(Request q, Rooms.Caller c) {
    if (q.is("POST", "v1", "rooms")) return rooms.create(c, q.body());
    if (q.segs.size() < 3) throw noRoute(q);
    String room = q.seg(2);
    if (q.is("POST", "v1", "rooms", "*", "members")) return rooms.join(c, room, q.body());
    if (q.is("GET", "v1", "rooms", "*", "snapshot")) return rooms.snapshot(c, room);
    if (q.is("GET", "v1", "rooms", "*", "seat", "info")) return rooms.seats.info(c, room);
    if (q.is("GET", "v1", "rooms", "*", "seat", "requests")) return rooms.seats.pending(c, room, false);
    if (q.is("GET", "v1", "rooms", "*", "seat", "invitations")) return rooms.seats.pending(c, room, true);
    if (q.is("GET", "v1", "rooms", "*", "waitingRoom")) return rooms.waitingRoom.myState(c, room);
    if (q.is("GET", "v1", "rooms", "*", "waitingRoom", "members")) {
      return rooms.waitingRoom.members(c, room, longParam(q, "joinTime", 0L),
          (int) longParam(q, "size", 20L), !"false".equalsIgnoreCase(q.query.get("asc")));
    }
    if (q.is("GET", "v1", "rooms", "*", "waitingRoom", "managers")) return rooms.waitingRoom.managers(c, room);
    if (q.is("DELETE", "v1", "rooms", "*")) {
      rooms.end(c, room);
    } else if (q.is("DELETE", "v1", "rooms", "*", "members", "*")) {
      boolean toBlacklist = "true".equalsIgnoreCase(q.query.get("toBlacklist"));
      rooms.removeMember(c, room, q.seg(4), toBlacklist);
    } else if (q.is("PUT", "v1", "rooms", "*", "properties", "*")) {
      rooms.setRoomProperty(c, room, q.seg(4), q.body());
    } else if (q.is("DELETE", "v1", "rooms", "*", "properties", "*")) {
      rooms.deleteRoomProperty(c, room, q.seg(4));
    } else if (q.is("PUT", "v1", "rooms", "*", "members", "*", "properties", "*")) {
      rooms.setMemberProperty(c, room, q.seg(4), q.seg(6), q.body());
    } else if (q.is("DELETE", "v1", "rooms", "*", "members", "*", "properties", "*")) {
      rooms.deleteMemberProperty(c, room, q.seg(4), q.seg(6));
    } else if (q.is("PATCH", "v1", "rooms", "*", "members", "*")) {
      rooms.patchMember(c, room, q.seg(4), q.body());
    } else if (q.is("POST", "v1", "rooms", "*", "roles")) {
      rooms.setRoles(c, room, q.body());
    } else if (q.is("POST", "v1", "rooms", "*", "handOver")) {
      rooms.handOver(c, room, q.body());
    } else if (q.is("PUT", "v1", "rooms", "*", "name")) {
      rooms.setName(c, room, q.body());
    } else if (q.is("PUT", "v1", "rooms", "*", "ext")) {
      rooms.setExt(c, room, q.body());
    } else if (q.is("POST", "v1", "rooms", "*", "mute")) {
      rooms.mute(c, room, q.body(), true);
    } else if (q.is("POST", "v1", "rooms", "*", "mute", "cancel")) {
      rooms.mute(c, room, q.body(), false);
    } else if (q.is("PUT", "v1", "rooms", "*", "blacklist", "state")) {
      rooms.setBlacklistState(c, room, q.body());
    } else if (q.is("POST", "v1", "rooms", "*", "blacklist")) {
      rooms.addToBlacklist(c, room, q.body());
    } else if (q.is("DELETE", "v1", "rooms", "*", "blacklist", "*")) {
      String notifyExt = q.query.containsKey("notifyExt")
          ? q.query.get("notifyExt") : Json.str(q.body(), "notifyExt");
      rooms.removeFromBlacklist(c, room, q.seg(4), notifyExt);
    } else if (q.is("GET", "v1", "rooms", "*", "blacklist")) {
      int pageNum = (int) longParam(q, "pageNum", 1L);
      int pageSize = (int) longParam(q, "pageSize", 20L);
      return rooms.blacklist(c, room, pageNum, pageSize);
    } else if (q.is("PUT", "v1", "rooms", "*", "record")) {
      rooms.record(c, room, q.body());
    } else if (q.is("PUT", "v1", "rooms", "*", "members", "*", "streams", "*")) {
      streams.set(c, room, q.seg(4), q.seg(6), true);
    } else if (q.is("DELETE", "v1", "rooms", "*", "members", "*", "streams", "*")) {
      streams.set(c, room, q.seg(4), q.seg(6), false);
    } else if (q.is("DELETE", "v1", "rooms", "*", "members", "*", "streams")) {
      streams.reset(c, room, q.seg(4));
    } else if (q.is("PUT", "v1", "rooms", "*", "members", "*", "audioConnection")) {
      streams.setAudioConnected(c, room, q.seg(4), q.body());
    } else if (q.is("POST", "v1", "rooms", "*", "seat", "user", "action")) {
      rooms.seats.userAction(c, room, q.body());
    } else if (q.is("POST", "v1", "rooms", "*", "seat", "host", "action")) {
      rooms.seats.hostAction(c, room, q.body());
    } else if (q.is("PUT", "v1", "rooms", "*", "seat", "state")) {
      rooms.seats.changeState(c, room, q.body());
    } else if (q.is("POST", "v1", "rooms", "*", "seat", "managers")) {
      rooms.seats.appointManager(c, room, q.body());
    } else if (q.is("PUT", "v1", "rooms", "*", "waitingRoom", "state")) {
      rooms.waitingRoom.setState(c, room, q.body());
    } else if (q.is("POST", "v1", "rooms", "*", "waitingRoom", "admit")) {
      rooms.waitingRoom.admit(c, room, q.body());
    } else if (q.is("POST", "v1", "rooms", "*", "waitingRoom", "expel")) {
      rooms.waitingRoom.expel(c, room, q.body());
    } else if (q.is("POST", "v1", "rooms", "*", "waitingRoom", "putIn")) {
      rooms.waitingRoom.putIn(c, room, q.body());
    } else if (q.is("PATCH", "v1", "rooms", "*", "waitingRoom", "members", "*")) {
      rooms.waitingRoom.rename(c, room, q.seg(5), q.body());
    } else if (q.segs.size() > 3 && List.of("live", "invite", "whiteboard").contains(q.seg(3))) {
      return extras(q, c, room);
    } else {
      throw noRoute(q);
    }
    return VOID;
  }

  /** Live, calls and whiteboard sharing. */
  private JsonElement extras(Request q, Rooms.Caller c, String room) {
    if (q.is("POST", "v1", "rooms", "*", "live")) return live.start(c, room, q.body());
    if (q.is("PATCH", "v1", "rooms", "*", "live")) return live.update(c, room, q.body());
    if (q.is("POST", "v1", "rooms", "*", "invite", "sip", "number")) {
      return invites.callNumber(c, room, q.body());
    }
    if (q.is("DELETE", "v1", "rooms", "*", "live")) {
      live.stop(c, room);
    } else if (q.is("POST", "v1", "rooms", "*", "live", "tasks")) {
      live.putTask(c, room, null, q.body(), false);
    } else if (q.is("PUT", "v1", "rooms", "*", "live", "tasks", "*")) {
      live.putTask(c, room, q.seg(5), q.body(), true);
    } else if (q.is("DELETE", "v1", "rooms", "*", "live", "tasks", "*")) {
      live.removeTask(c, room, q.seg(5));
    } else if (q.is("POST", "v1", "rooms", "*", "invite", "reject")) {
      invites.reject(c, room);
    } else if (q.is("POST", "v1", "rooms", "*", "invite", "*")) {
      invites.callUsers(c, room, Invites.type(q.seg(4)), q.body());
    } else if (q.is("POST", "v1", "rooms", "*", "invite", "*", "*", "cancel")) {
      invites.cancel(c, room, Invites.type(q.seg(4)), q.seg(5));
    } else if (q.is("DELETE", "v1", "rooms", "*", "invite", "*", "*")) {
      invites.remove(c, room, Invites.type(q.seg(4)), q.seg(5));
    } else if (q.is("PUT", "v1", "rooms", "*", "whiteboard", "share")) {
      whiteboards.share(c, room);
    } else if (q.is("DELETE", "v1", "rooms", "*", "whiteboard", "share", "*")) {
      whiteboards.stop(c, room, q.seg(5));
    } else {
      throw noRoute(q);
    }
    return VOID;
  }
}
