/*
 * Immutable snapshot of a recent chat session, built either directly through the constructor or
 * parsed from a JSONObject by fromJson. Fields are public final and are also exposed through
 * getters.
 */
package com.netease.yunxin.kit.meeting.sdk;

import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import org.json.JSONObject;

public class NEMeetingRecentSession {
  public final String sessionId;
  public final String fromAccount;
  public final NEMeetingSessionTypeEnum sessionType;
  public final String recentMessageId;
  public final int unreadCount;
  public final String content;
  public final long time;

  public NEMeetingRecentSession(
      String sessionId,
      String fromAccount,
      NEMeetingSessionTypeEnum sessionType,
      String recentMessageId,
      int unreadCount,
      String content,
      long time) {
    this.sessionId = sessionId;
    this.fromAccount = fromAccount;
    this.sessionType = sessionType;
    this.recentMessageId = recentMessageId;
    this.unreadCount = unreadCount;
    this.content = content;
    this.time = time;
  }

  /**
   * Reads each key independently, so missing numeric keys fall back to the default of 0 from
   * optInt and optLong; for example, an object without unreadCount gives a count of 0. obj must be
   * non-null, since optInt is called on it directly.
   */
  public static NEMeetingRecentSession fromJson(JSONObject obj) {
    String sessionId = JSONUtils.getString(obj, "sessionId");
    String fromAccount = JSONUtils.getString(obj, "fromAccount");
    // valueOf needs the exact constant name, None or P2P. Any other string makes it throw
    // IllegalArgumentException and aborts the whole parse.
    NEMeetingSessionTypeEnum sessionType =
        NEMeetingSessionTypeEnum.valueOf(JSONUtils.getString(obj, "sessionType"));
    String recentMessageId = JSONUtils.getString(obj, "recentMessageId");
    int unreadCount = obj.optInt("unreadCount");
    String content = JSONUtils.getString(obj, "content");
    long time = obj.optLong("time");
    return new NEMeetingRecentSession(
        sessionId, fromAccount, sessionType, recentMessageId, unreadCount, content, time);
  }

  public String getContent() {
    return content;
  }

  public String getFromAccount() {
    return fromAccount;
  }

  public String getRecentMessageId() {
    return recentMessageId;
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

  public int getUnreadCount() {
    return unreadCount;
  }
}
