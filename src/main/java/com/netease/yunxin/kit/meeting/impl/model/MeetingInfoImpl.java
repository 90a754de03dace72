/*
 * Builds a snapshot of an ongoing meeting from JSON: its identifiers, start, duration and
 * scheduled times, host, lock and waiting-room flags, and the users currently in it.
 */
package com.netease.yunxin.kit.meeting.impl.model;

import com.netease.yunxin.kit.meeting.sdk.NEMeetingInfo;
import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingInfoImpl extends NEMeetingInfo {
  public MeetingInfoImpl(JSONObject data) {
    if (data != null) {
      // Numeric and boolean keys use the org.json opt readers, so absent values become 0 or false
      // instead of failing.
      meetingId = data.optLong("meetingId");
      meetingNum = JSONUtils.getString(data, "meetingNum");
      shortMeetingNum = JSONUtils.getString(data, "shortMeetingNum");
      subject = JSONUtils.getString(data, "subject");
      password = JSONUtils.getString(data, "password");
      sipId = JSONUtils.getString(data, "sipId");
      startTime = data.optLong("startTime");
      duration = data.optLong("duration");
      scheduleStartTime = data.optLong("scheduleStartTime");
      scheduleEndTime = data.optLong("scheduleEndTime");
      isHost = data.optBoolean("isHost");
      isLocked = data.optBoolean("isLocked");
      isInWaitingRoom = data.optBoolean("isInWaitingRoom");
      hostUserId = JSONUtils.getString(data, "hostUserId");
      extraData = JSONUtils.getString(data, "extraData");

      JSONArray jsonUserList = data.optJSONArray("userList");
      // userList is created only when the array exists and has entries; otherwise it keeps its
      // inherited value. Every index is passed to InMeetingUserInfo.fromJson, including entries
      // that optJSONObject turns into null.
      int userListSize = (jsonUserList == null) ? 0 : jsonUserList.length();
      if (userListSize > 0) {
        userList = new ArrayList<>(userListSize);
        for (int i = 0; i < userListSize; i++) {
          InMeetingUserInfo info = InMeetingUserInfo.fromJson(jsonUserList.optJSONObject(i));
          userList.add(info);
        }
      }
      timezoneId = JSONUtils.getString(data,"timezoneId");
    }
  }
}
