/*
 * Static helpers that read strings, booleans and integers from a possibly null JSONObject.
 */
package com.netease.yunxin.kit.meeting.utils;

import org.json.JSONObject;

/** Null-safe reads of a JSONObject: a null object, a missing key or JSON null give null. */
public class JSONUtils {
  public static String getString(JSONObject object, String key) {
    Object value = object != null ? object.opt(key) : null;
    // Non-string values become text, e.g. 5 gives "5" and true gives "true".
    return value == null || value == JSONObject.NULL ? null : value.toString();
  }

  public static boolean getBoolean(JSONObject object, String key) {
    return getBoolean(object, key, false);
  }

  public static boolean getBoolean(JSONObject object, String key, boolean fallback) {
    return object != null ? object.optBoolean(key, fallback) : fallback;
  }

  public static Integer getInteger(JSONObject object, String key) {
    Object value = object != null ? object.opt(key) : null;
    // Only numbers count, truncated to int: 3.9 gives 3, while the string "3" gives null.
    return value instanceof Number ? ((Number) value).intValue() : null;
  }
}
