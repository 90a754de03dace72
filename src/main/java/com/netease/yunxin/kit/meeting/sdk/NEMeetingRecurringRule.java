/*
 * Recurring meeting rule that combines a rule type with an optional custom frequency and an
 * optional end rule. fromJson and toJson convert it, storing the type by ordinal and nesting the
 * optional parts as objects.
 */
package com.netease.yunxin.kit.meeting.sdk;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 周期会议规则 */
public class NEMeetingRecurringRule implements Serializable {

  /** 周期会议循环规则类型 */
  public NEMeetingRecurringRuleType type;

  /** 会议周期自定义频次信息 */
  public NEMeetingCustomizedFrequency customizedFrequency;

	/** 会议周期结束规则（按日、周、月循环场景时有效） */
  public NEMeetingRecurringEndRule endRule;

  public static NEMeetingRecurringRule fromJson(JSONObject rule) {
    if (rule == null) {
      return null;
    }
    NEMeetingRecurringRule data = new NEMeetingRecurringRule();
    // Read without a has check, so a missing type key gives optInt's 0 and therefore the first
    // declared constant.
    data.type = NEMeetingRecurringRuleType.values()[rule.optInt("type")];
    if (rule.has("customizedFrequency")) {
      data.customizedFrequency =
          NEMeetingCustomizedFrequency.fromJson(rule.optJSONObject("customizedFrequency"));
    }
    if (rule.has("endRule")) {
      data.endRule = NEMeetingRecurringEndRule.fromJson(rule.optJSONObject("endRule"));
    }
    return data;
  }

  public JSONObject toJson() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("type", type.ordinal());
    // Null optional parts are left out of the output. This matches fromJson, which only reads them
    // when the key exists.
    if (customizedFrequency != null) {
      jsonObject.put("customizedFrequency", customizedFrequency.toJson());
    }
    if (endRule != null) {
      jsonObject.put("endRule", endRule.toJson());
    }
    return jsonObject;
  }
}
