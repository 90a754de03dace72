/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): the client of
 * the meeting server's JSON routes; replies {code, msg, data}, a non-zero code becomes a MeetingError.
 */
package stubs.dart;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

final class Server {
  String url;
  String appKey;
  /** The logged-in account's user and token, sent on every call while set. */
  String user;
  String token;

  /** The reply's data (JSONObject.NULL for none). */
  Object call(String method, String path, JSONObject body) {
    try {
      HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
      c.setRequestMethod(method);
      c.setRequestProperty("AppKey", appKey);
      c.setRequestProperty("Content-Type", "application/json");
      if (user != null) {
        c.setRequestProperty("user", user);
        c.setRequestProperty("token", token);
      }
      if (body != null) {
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
          out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
      }
      try (InputStream in = c.getInputStream()) {
        JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        if (reply.getInt("code") != 0) throw new MeetingError(reply.getInt("code"), reply.optString("msg"));
        return reply.opt("data");
      }
    } catch (MeetingError e) {
      throw e;
    } catch (Exception e) {
      throw new MeetingError(-3, "meeting server: " + e);
    }
  }

  JSONObject object(String method, String path, JSONObject body) {
    return (JSONObject) call(method, path, body);
  }
}
