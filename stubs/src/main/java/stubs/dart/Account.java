/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): the "account"
 * calls. Logins go to the meeting server, which gives the account's token; the room SDK then logs in
 * with it through the plug-in's auth API. The last login is kept for tryAutoLogin.
 */
package stubs.dart;

import android.content.SharedPreferences;
import android.net.Uri;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import org.json.JSONObject;

final class Account implements Main.Service {
  static final String AUTH_API = "AuthServiceApi";
  static final String SSO_RETURN_URI = "meetingkit://sso";

  private final Main main;
  private final SharedPreferences saved;
  /** The logged-in account's info, null when logged out. */
  JSONObject info;

  Account(Main main) {
    this.main = main;
    saved = main.context.getSharedPreferences("stubs.dart.account", 0);
    main.pigeons.listen("AuthEventSink", "onAuthEvent", a -> {
      if ("KICK_OUT".equals(a.get(0))) {
        loggedOut();
        main.push("account.onKickOut", null);
      }
    });
  }

  @Override
  public CompletableFuture<Object> handle(String method, Object args) {
    JSONObject a = args instanceof JSONObject o ? o : null;
    switch (method) {
      case "tryAutoLogin":
        String user = saved.getString("userUuid", null);
        if (user == null) return CompletableFuture.failedFuture(new MeetingError(-1, "no saved login"));
        return enter(user, saved.getString("token", null));
      case "loginByToken":
        return enter(Main.str(a, "userUuid"), Main.str(a, "token"));
      case "loginByPassword":
        return login(Main.json("userUuid", Main.str(a, "userUuid"), "password", Main.str(a, "password")));
      case "loginBySmsCode":
        return login(Main.json("phoneNumber", Main.str(a, "phoneNumber"), "smsCode", Main.str(a, "smsCode")));
      case "loginByPhoneNumber":
        return login(Main.json("phoneNumber", Main.str(a, "phoneNumber"), "password", Main.str(a, "password")));
      case "loginByEmail":
        return login(Main.json("email", Main.str(a, "email"), "password", Main.str(a, "password")));
      case "loginBySSOUri":
        return login(Main.json("ssoCode", Uri.parse(Main.str(a, "ssoUri")).getQueryParameter("code")));
      case "requestSmsCodeForLogin":
        return Main.done(main.server.call("POST", "/v1/meeting/sms", Main.json("phoneNumber", Main.str(a, "phoneNumber"))));
      case "generateSSOLoginWebURL":
        return Main.done(main.server.url + "/sso/login?appKey=" + encode(main.server.appKey)
            + "&returnUri=" + encode(SSO_RETURN_URI));
      case "resetPassword":
        return Main.done(main.server.call("PUT", "/v1/meeting/account/password", Main.json("userUuid",
            Main.str(a, "userUuid"), "oldPassword", Main.str(a, "oldPassword"), "newPassword", Main.str(a, "newPassword"))));
      case "getAccountInfo":
        return Main.done(loggedIn());
      case "logout":
        return logout();
      case "updateAvatar":
      case "updateNickname":
        loggedIn();
        info = main.server.object("PUT", "/v1/meeting/account",
            Main.json(method.equals("updateAvatar") ? "avatar" : "nickname", args));
        main.push("account.onAccountInfoUpdated", info);
        return Main.done(null);
      default:
        return null;
    }
  }

  /** The logged-in account's info; fails when nobody is logged in. */
  JSONObject loggedIn() {
    if (info == null) throw new MeetingError(-7, "not logged in");
    return info;
  }

  /** Logs in on the meeting server with the credentials, then enters with the account's token. */
  CompletableFuture<Object> login(JSONObject credentials) {
    JSONObject account = main.server.object("POST", "/v1/meeting/login", credentials);
    return enter(account.optString("userUuid"), account.optString("userToken"));
  }

  /** A new anonymous account, logged in. */
  CompletableFuture<Object> loginAnonymously() {
    JSONObject account = main.server.object("POST", "/v1/meeting/anonymous", null);
    return enter(account.optString("userUuid"), account.optString("userToken"));
  }

  /** The room SDK logs in with the token; then the server's account info becomes current. */
  private CompletableFuture<Object> enter(String user, String token) {
    return main.pigeons.call(AUTH_API, "login", user, token).thenApply(r -> {
      main.server.user = user;
      main.server.token = token;
      info = main.server.object("GET", "/v1/meeting/account", null);
      saved.edit().putString("userUuid", user).putString("token", token).apply();
      return info;
    });
  }

  CompletableFuture<Object> logout() {
    return main.pigeons.call(AUTH_API, "logout").thenApply(r -> {
      loggedOut();
      return null;
    });
  }

  private void loggedOut() {
    info = null;
    main.server.user = null;
    main.server.token = null;
    saved.edit().clear().apply();
  }

  private static String encode(String s) {
    return URLEncoder.encode(s, StandardCharsets.UTF_8);
  }
}
