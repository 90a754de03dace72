/*
 * Describes the custom repeat frequency of a recurring meeting: a step size and unit plus optional
 * day lists. It converts to and from JSON, storing the unit as its enum ordinal.
 */
package com.netease.yunxin.kit.meeting.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NEMeetingCustomizedFrequency implements Serializable {
  public int stepSize;

  public NEMeetingFrequencyUnitType stepUnit;
  public List<Integer> daysOfWeek;
  public List<Integer> daysOfMonth;

  public static NEMeetingCustomizedFrequency fromJson(JSONObject object) {
    if (object == null) {
      return null;
    }
    NEMeetingCustomizedFrequency frequency = new NEMeetingCustomizedFrequency();
    // A missing stepSize becomes 0.
    frequency.stepSize = object.optInt("stepSize");
    JSONArray daysOfWeekJsonArray = object.optJSONArray("daysOfWeek");
    // stepUnit stays null when the key is absent. When present, it indexes values(), so a number
    // outside the enum's range throws rather than returning null.
    if (object.has("stepUnit")) {
      frequency.stepUnit = NEMeetingFrequencyUnitType.values()[object.optInt("stepUnit")];
    }
    // Day lists stay null when their key is absent, which keeps them distinct from an empty array.
    // optInt turns non-numeric entries into 0, so [1, "x"] gives [1, 0].
    if (daysOfWeekJsonArray != null) {
      frequency.daysOfWeek = new ArrayList<>();
      for (int i = 0; i < daysOfWeekJsonArray.length(); i++) {
        frequency.daysOfWeek.add(daysOfWeekJsonArray.optInt(i));
      }
    }
    JSONArray daysOfMonthJsonArray = object.optJSONArray("daysOfMonth");
    if (daysOfMonthJsonArray != null) {
      frequency.daysOfMonth = new ArrayList<>();
      for (int i = 0; i < daysOfMonthJsonArray.length(); i++) {
        frequency.daysOfMonth.add(daysOfMonthJsonArray.optInt(i));
      }
    }
    return frequency;
  }

  JSONObject toJson() throws JSONException {
    JSONObject object = new JSONObject();
    object.put("stepSize", stepSize);
    // toJson reads stepUnit, daysOfWeek and daysOfMonth directly, so all three must be set before
    // it is called.
    object.put("stepUnit", stepUnit.ordinal());
    JSONArray daysOfWeekArray = new JSONArray();
    for (Integer day : daysOfWeek) {
      daysOfWeekArray.put(day);
    }
    object.put("daysOfWeek", daysOfWeekArray);

    JSONArray daysOfMonthArray = new JSONArray();
    for (Integer day : daysOfMonth) {
      daysOfMonthArray.put(day);
    }
    object.put("daysOfMonth", daysOfMonthArray);
    return object;
  }


}
