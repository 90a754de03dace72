/*
 * Server stand-in (stands in for the file storage (NOS) the room SDK uploads to): uploaded files are
 * kept in memory, each served as it was uploaded, without any headers, under its own URL.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;

final class Files {
  static final String PREFIX = "/nos/";

  private final Map<String, byte[]> files = new HashMap<>(); // {id}/{name} -> bytes

  /** Keeps the bytes; returns {url, md5 (hex), size}. */
  synchronized JsonObject store(String baseUrl, String name, byte[] bytes) {
    if (name == null || name.isEmpty()) throw ApiError.badParams("missing name");
    String id = UUID.randomUUID().toString();
    files.put(id + "/" + name, bytes);
    String url = baseUrl + PREFIX + id + "/"
        + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    try {
      String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
      return Json.obj("url", url, "md5", md5, "size", bytes.length);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Answers GET {PREFIX}{id}/{name} with the stored bytes, anything else with 404. */
  void serve(HttpExchange ex) throws IOException {
    byte[] bytes;
    synchronized (this) {
      bytes = ex.getRequestMethod().equalsIgnoreCase("GET")
          ? files.get(ex.getRequestURI().getPath().substring(PREFIX.length())) : null;
    }
    if (bytes == null) {
      ex.sendResponseHeaders(404, -1);
      ex.close();
      return;
    }
    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
    ex.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }
}
