/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): the
 * "contacts" calls, answered by the meeting server's contacts of the app.
 */
package stubs.dart;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import org.json.JSONObject;

final class Contacts implements Main.Service {
  private final Main main;

  Contacts(Main main) {
    this.main = main;
  }

  @Override
  public CompletableFuture<Object> handle(String method, Object args) {
    switch (method) {
      case "searchContactListByName":
      case "searchContactListByPhoneNumber":
        JSONObject a = (JSONObject) args;
        String key = method.endsWith("Name") ? "name" : "phoneNumber";
        String part = Main.str(a, key);
        return Main.done(main.server.call("GET", "/v1/meeting/contacts?pageSize=" + a.optInt("pageSize")
            + "&pageNum=" + a.optInt("pageNum")
            + (part == null ? "" : "&" + key + "=" + URLEncoder.encode(part, StandardCharsets.UTF_8)), null));
      case "getContactsInfo":
        return Main.done(main.server.call("POST", "/v1/meeting/contacts/info", Main.json("userUuids", args)));
      default:
        return null;
    }
  }
}
