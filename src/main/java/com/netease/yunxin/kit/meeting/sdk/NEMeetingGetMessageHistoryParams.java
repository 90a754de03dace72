/*
 * An immutable query for a session's message history. The static toJson wraps the session id, time
 * range, limit and optional search order under a single "param" key.
 */
package com.netease.yunxin.kit.meeting.sdk;

import org.json.JSONObject;

/**
 * get message history
 */
public class NEMeetingGetMessageHistoryParams {



  public  final long fromTime;
  public final long toTime;
  public final String sessionId;
  public final long limit;

  public final NEMeetingMessageSearchOrder searchOrder;


  public NEMeetingGetMessageHistoryParams(String sessionId, long fromTime, long toTime, long limit, NEMeetingMessageSearchOrder searchOrder) {
    this.sessionId=sessionId;
    this.fromTime = fromTime;
    this.toTime = toTime;
    this.limit = limit;
    this.searchOrder = searchOrder;
  }

  public long getFromTime() {
    return fromTime;
  }

  public long getLimit() {
    return limit;
  }

  public NEMeetingMessageSearchOrder getSearchOrder() {
    return searchOrder;
  }

  public String getSessionId() {
    return sessionId;
  }

  public long getToTime() {
    return toTime;
  }

  /**
   * Any exception while building is swallowed, so a null param yields an empty object instead of
   * an error.
   */
  public static JSONObject toJson(NEMeetingGetMessageHistoryParams param) {
    JSONObject result=new JSONObject();
    try {
      JSONObject paramObj=new JSONObject();
      paramObj.put("sessionId", param.getSessionId());
      paramObj.put("fromTime", param.getFromTime());
      paramObj.put("toTime", param.getToTime());
      paramObj.put("limit", param.getLimit());
      // A null order leaves the key out; otherwise the ordinal is written, 0 for kDesc and 1 for
      // kAsc.
      if(param.getSearchOrder()!=null) {
        paramObj.put("searchOrder", param.getSearchOrder().ordinal());
      }
      result.put("param",paramObj);
    }catch (Exception ignored) {

    }
    return result;
  }
}
