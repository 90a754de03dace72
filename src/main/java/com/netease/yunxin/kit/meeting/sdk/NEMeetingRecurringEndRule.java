/*
 * Rule for when a recurring series stops (end date, repeat count, rule type), converted to and
 * from JSON with the type stored by ordinal.
 */
package com.netease.yunxin.kit.meeting.sdk;

import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 会议周期结束规则（按日、周、月循环场景时有效） */
public class NEMeetingRecurringEndRule implements Serializable {
  /** 会议周期结束日期 */
  public String date;

  /** 会议周期循环次数 */
  public int times;

  /** 会议周期结束规则类型 */
  public NEMeetingRecurringEndRuleType type;

  public static NEMeetingRecurringEndRule fromJson(JSONObject rule) {
    if (rule == null) {
      return null;
    }
    NEMeetingRecurringEndRule data = new NEMeetingRecurringEndRule();
    if (rule.has("type")) {
      // The integer indexes the declared constants. Without a type key, type stays null.
      data.type = NEMeetingRecurringEndRuleType.values()[rule.optInt("type")];
    }
    data.times = rule.optInt("times");
    data.date = JSONUtils.getString(rule, "date");
    return data;
  }

  public JSONObject toJson() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    // type must be set first, since ordinal is called on it. A parsed rule that lacked a type key
    // fails here.
    jsonObject.put("type", type.ordinal());
    jsonObject.put("times", times);
    jsonObject.put("date", date);
    return jsonObject;
  }
}
