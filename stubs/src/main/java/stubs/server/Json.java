/*
 * Server stand-in (stands in for the room and IM servers the room SDK talks to):
 * small Gson helpers for building replies and reading request bodies.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.Collection;

final class Json {
  /** Writes nulls, so that e.g. the envelope's {@code "data": null} is present. */
  static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

  private Json() {}

  /** Builds an object from key, value pairs; values go through {@link #el}. */
  static JsonObject obj(Object... keysAndValues) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      o.add((String) keysAndValues[i], el(keysAndValues[i + 1]));
    }
    return o;
  }

  static JsonArray arr(Collection<? extends JsonElement> items) {
    JsonArray a = new JsonArray();
    items.forEach(a::add);
    return a;
  }

  static JsonElement el(Object v) {
    if (v == null) return JsonNull.INSTANCE;
    if (v instanceof JsonElement e) return e;
    if (v instanceof String s) return new JsonPrimitive(s);
    if (v instanceof Number n) return new JsonPrimitive(n);
    if (v instanceof Boolean b) return new JsonPrimitive(b);
    return GSON.toJsonTree(v);
  }

  /** Parses a request body; an empty body is an empty object, anything but an object is 1001. */
  static JsonObject parseBody(String body) {
    if (body == null || body.isBlank()) return new JsonObject();
    try {
      JsonElement e = JsonParser.parseString(body);
      if (e.isJsonNull()) return new JsonObject();
      if (!e.isJsonObject()) throw ApiError.badParams("body must be a JSON object");
      return e.getAsJsonObject();
    } catch (RuntimeException ex) {
      if (ex instanceof ApiError a) throw a;
      throw ApiError.badParams("body is not valid JSON");
    }
  }

  /** True when the key is present with a non-null value. */
  static boolean has(JsonObject o, String key) {
    return o.has(key) && !o.get(key).isJsonNull();
  }

  /** A value as a string: primitives as their text (1 gives "1"), objects/arrays as JSON, null if absent. */
  static String str(JsonObject o, String key) {
    if (!has(o, key)) return null;
    JsonElement e = o.get(key);
    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static String strOr(JsonObject o, String key, String fallback) {
    String s = str(o, key);
    return s == null || s.isEmpty() ? fallback : s;
  }

  static String required(JsonObject o, String key) {
    String s = str(o, key);
    if (s == null || s.isEmpty()) throw ApiError.badParams("missing " + key);
    return s;
  }

  static Boolean bool(JsonObject o, String key) {
    if (!has(o, key)) return null;
    JsonElement e = o.get(key);
    if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
    String s = e.isJsonPrimitive() ? e.getAsString() : "";
    if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
    if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
    throw ApiError.badParams(key + " must be a boolean");
  }

  static Integer integer(JsonObject o, String key) {
    if (!has(o, key)) return null;
    try {
      return o.get(key).getAsInt();
    } catch (RuntimeException ex) {
      throw ApiError.badParams(key + " must be an integer");
    }
  }

  static JsonObject object(JsonObject o, String key) {
    if (!has(o, key)) return null;
    if (!o.get(key).isJsonObject()) throw ApiError.badParams(key + " must be an object");
    return o.getAsJsonObject(key);
  }
}
