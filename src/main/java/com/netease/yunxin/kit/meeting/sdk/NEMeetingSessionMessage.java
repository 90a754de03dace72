/*
 * Immutable message from a chat session, holding its session id and type, message id, payload
 * string and time, parsed from JSON by fromJson.
 */
package com.netease.yunxin.kit.meeting.sdk;

import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import org.json.JSONObject;

public class NEMeetingSessionMessage {

  public final String sessionId;
  public final NEMeetingSessionTypeEnum sessionType;
  public final String messageId;
  public final String data;
  public final long time;

  public NEMeetingSessionMessage(
      String sessionId,
      NEMeetingSessionTypeEnum sessionType,
      String messageId,
      String data,
      long time) {
    this.sessionId = sessionId;
    this.sessionType = sessionType;
    this.messageId = messageId;
    this.data = data;
    this.time = time;
  }

  /**
   * A missing time falls back to optLong's 0. obj must be non-null, since optLong is called on it
   * directly.
   */
  public static NEMeetingSessionMessage fromJson(JSONObject obj) {
    String sessionId = JSONUtils.getString(obj, "sessionId");
    NEMeetingSessionTypeEnum sessionType =
        NEMeetingSessionTypeEnum.valueOf(JSONUtils.getString(obj, "sessionType"));
    String messageId = JSONUtils.getString(obj, "messageId");
    String data = JSONUtils.getString(obj, "data");
    long time = obj.optLong("time");
    return new NEMeetingSessionMessage(sessionId, sessionType, messageId, data, time);
  }

  public String getData() {
    return data;
  }

  public String getMessageId() {
    return messageId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public NEMeetingSessionTypeEnum getSessionType() {
    return sessionType;
  }

  public long getTime() {
    return time;
  }
}
