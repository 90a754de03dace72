/*
 * Immutable description of one recorded file (type, mix flag, name, checksum, size, url, ids and
 * owner) parsed from JSON. fromJsonArray walks an array and calls fromJson for each object
 * element, and NEMeetingRecord uses it to fill its file list.
 */
package com.netease.yunxin.kit.meeting.sdk;

import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NEMeetingRecordFileInfo implements Serializable {
  private final String type;
  private final boolean mix;
  private final String filename;
  private final String md5;
  private final long size;
  private final String url;
  private final long vid;
  private final int pieceIndex;
  private final String userUuid;
  private final String nickname;

  public NEMeetingRecordFileInfo(
      String type,
      boolean mix,
      String filename,
      String md5,
      long size,
      String url,
      long vid,
      int pieceIndex,
      String userUuid,
      String nickname) {
    this.type = type;
    this.mix = mix;
    this.filename = filename;
    this.md5 = md5;
    this.size = size;
    this.url = url;
    this.vid = vid;
    this.pieceIndex = pieceIndex;
    this.userUuid = userUuid;
    this.nickname = nickname;
  }

  /**
   * Each key is read on its own, so absent numeric and boolean keys take the defaults of optLong,
   * optInt and optBoolean, which are 0 and false. json must be non-null, since optBoolean is
   * called on it directly.
   */
  public static NEMeetingRecordFileInfo fromJson(JSONObject json) {
    String type = JSONUtils.getString(json, "type");
    boolean mix = json.optBoolean("mix");
    String filename = JSONUtils.getString(json, "filename");
    String md5 = JSONUtils.getString(json, "md5");
    long size = json.optLong("size");
    String url = JSONUtils.getString(json, "url");
    long vid = json.optLong("vid");
    int pieceIndex = json.optInt("pieceIndex");
    String userUuid = JSONUtils.getString(json, "userUuid");
    String nickname = JSONUtils.getString(json, "nickname");
    return new NEMeetingRecordFileInfo(
        type, mix, filename, md5, size, url, vid, pieceIndex, userUuid, nickname);
  }

  /**
   * Always returns a new mutable list. It is empty for a null array; otherwise it holds one entry
   * per object element, in array order.
   */
  public static List<NEMeetingRecordFileInfo> fromJsonArray(JSONArray array) {
    List<NEMeetingRecordFileInfo> infos = new ArrayList<>();
    if (array == null) {
      return infos;
    }
    for (int i = 0; i < array.length(); i++) {
      JSONObject json = array.optJSONObject(i);
      // optJSONObject yields null for elements that are not objects, so those are skipped rather
      // than failing. For an array of an object, the number 5 and another object, the result has
      // two entries.
      if (json == null) {
        continue;
      }
      // fromJson is only reached here with a non-null object, which meets its precondition.
      infos.add(fromJson(json));
    }
    return infos;
  }

  public String getFilename() {
    return filename;
  }

  public String getMd5() {
    return md5;
  }

  public String getNickname() {
    return nickname;
  }

  public int getPieceIndex() {
    return pieceIndex;
  }

  public long getSize() {
    return size;
  }

  public String getType() {
    return type;
  }

  public String getUrl() {
    return url;
  }

  public String getUserUuid() {
    return userUuid;
  }

  public long getVid() {
    return vid;
  }

  public boolean isMix() {
    return mix;
  }
}
