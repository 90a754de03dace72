/*
 * Turns a raw JSON array of locally recorded past meetings into a list of NELocalHistoryMeeting
 * objects. Each object gets the meeting id, long and short numbers, subject, password, nickname
 * and SIP id from one array entry. Input that is not a JSONArray, or an array with no entries,
 * yields Collections.emptyList(), which the caller cannot modify.
 */
package com.netease.yunxin.kit.meeting.impl.converter;

import com.netease.yunxin.kit.meeting.sdk.NELocalHistoryMeeting;
import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryMeetingItemListConverter
  implements Converter<Object, List<NELocalHistoryMeeting>> {
  @Override
  public List<NELocalHistoryMeeting> convert(Object data) {
    // Any other input type, including null, goes to the else branch, since instanceof is false for
    // null.
    if (data instanceof JSONArray) {
      JSONArray rawHistoryMeetingList = (JSONArray) data;
      int historyMeetingNum = rawHistoryMeetingList.length();
      if (historyMeetingNum <= 0) {
        return Collections.emptyList();
      }

      List<NELocalHistoryMeeting> historyMeetingList = new ArrayList<>(
        historyMeetingNum
      );
      for (int i = 0; i < historyMeetingNum; i++) {
        // optJSONObject returns null for entries that are not objects, so those entries are
        // skipped and the result can be shorter than the array; for example, [obj, 5, obj] gives
        // two meetings.
        JSONObject rawHistoryMeeting = rawHistoryMeetingList.optJSONObject(i);
        if (rawHistoryMeeting != null) {
          NELocalHistoryMeeting historyMeeting = new NELocalHistoryMeeting();
          // optLong gives 0 when meetingId is absent or not numeric.
          historyMeeting.setMeetingId(rawHistoryMeeting.optLong("meetingId"));
          historyMeeting.setMeetingNum(
            JSONUtils.getString(rawHistoryMeeting, "meetingNum")
          );
          historyMeeting.setShortMeetingNum(
            JSONUtils.getString(rawHistoryMeeting, "shortMeetingNum")
          );
          historyMeeting.setSubject(
            JSONUtils.getString(rawHistoryMeeting, "subject")
          );
          historyMeeting.setPassword(
            JSONUtils.getString(rawHistoryMeeting, "password")
          );
          historyMeeting.setNickname(
            JSONUtils.getString(rawHistoryMeeting, "nickname")
          );
          historyMeeting.setSipId(
            JSONUtils.getString(rawHistoryMeeting, "sipId")
          );
          historyMeetingList.add(historyMeeting);
        }
      }
      return historyMeetingList;
    } else {
      return Collections.emptyList();
    }
  }
}
