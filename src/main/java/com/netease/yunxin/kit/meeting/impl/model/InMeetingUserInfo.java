/*
 * Builds a meeting member from a JSON object by copying three string keys into the fields
 * NEInMeetingUserInfo declares.
 */
package com.netease.yunxin.kit.meeting.impl.model;

import com.netease.yunxin.kit.meeting.sdk.NEInMeetingUserInfo;
import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import org.json.JSONObject;

class InMeetingUserInfo extends NEInMeetingUserInfo {
  /** Null for an entry that is not an object. */
  static InMeetingUserInfo fromJson(JSONObject json) {
    if (json == null) {
      return null;
    }
    InMeetingUserInfo info = new InMeetingUserInfo();
    // A missing key or JSON null leaves the field null rather than the text "null".
    info.userId = JSONUtils.getString(json, "userId");
    info.userName = JSONUtils.getString(json, "userName");
    info.tag = JSONUtils.getString(json, "tag");
    return info;
  }
}
