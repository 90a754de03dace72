/*
 * Server stand-in (stands in for the room and IM servers the room SDK talks to):
 * the account store, read once from the class-path file /stubs/server/accounts.json.
 * The file is a JSON list of {appKey, rtcKey, userUuid, token, password, nickname, phone, email, avatar,
 * personalMeetingNum}; an appKey's rtcKey is taken from its first record. The meeting level adds
 * anonymous accounts and changes names, avatars and passwords in memory.
 */
package stubs.server;

import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Accounts {
  static final String RESOURCE = "/stubs/server/accounts.json";

  /** One account record; fields are filled by Gson from the data file. */
  static final class Account {
    String appKey;
    String rtcKey;
    String userUuid;
    String token;
    String password;
    String nickname;
    String phone;
    String email;
    String avatar;
    String personalMeetingNum;
    boolean anonymous;
  }

  private final Map<String, Map<String, Account>> byApp = new LinkedHashMap<>();
  private final Map<String, String> rtcKeys = new LinkedHashMap<>();

  Accounts(List<Account> list) {
    for (Account a : list) {
      byApp.computeIfAbsent(a.appKey, k -> new LinkedHashMap<>()).put(a.userUuid, a);
      rtcKeys.putIfAbsent(a.appKey, a.rtcKey != null ? a.rtcKey : a.appKey);
    }
  }

  static Accounts load() {
    try (InputStream in = Accounts.class.getResourceAsStream(RESOURCE)) {
      if (in == null) throw new IllegalStateException(RESOURCE + " is not on the class path");
      try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
        List<Account> list = Json.GSON.fromJson(r, new TypeToken<List<Account>>() {}.getType());
        return new Accounts(list);
      }
    } catch (java.io.IOException e) {
      throw new IllegalStateException("cannot read " + RESOURCE, e);
    }
  }

  boolean knownApp(String appKey) {
    return appKey != null && byApp.containsKey(appKey);
  }

  String rtcKey(String appKey) {
    return rtcKeys.get(appKey);
  }

  /** The account, or null when the appKey or the user is unknown. */
  synchronized Account find(String appKey, String userUuid) {
    Map<String, Account> users = byApp.get(appKey);
    return users == null || userUuid == null ? null : users.get(userUuid);
  }

  synchronized void add(Account a) {
    byApp.get(a.appKey).put(a.userUuid, a);
  }

  /** The app's first account that matches, or null. */
  synchronized Account match(String appKey, java.util.function.Predicate<Account> test) {
    return byApp.getOrDefault(appKey, Map.of()).values().stream().filter(test).findFirst().orElse(null);
  }
}
