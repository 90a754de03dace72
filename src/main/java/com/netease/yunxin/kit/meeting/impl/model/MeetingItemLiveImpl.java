/*
 * Reads a scheduled meeting's live settings from JSON into a read-only NEMeetingItemLive: the
 * enable flag and a web access level mapped through NEMeetingLiveAuthLevel.of.
 */
package com.netease.yunxin.kit.meeting.impl.model;

import com.netease.yunxin.kit.meeting.sdk.NEMeetingItemLive;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingLiveAuthLevel;

import org.json.JSONObject;

public class MeetingItemLiveImpl implements NEMeetingItemLive {
  private boolean enable;
  private NEMeetingLiveAuthLevel liveWebAccessControlLevel = NEMeetingLiveAuthLevel.normal;

  /** Null when the item has no live settings. */
  public static NEMeetingItemLive fromJson(JSONObject json) {
    if (json == null) {
      return null;
    }
    MeetingItemLiveImpl live = new MeetingItemLiveImpl();
    // A missing key reads as false.
    live.enable = json.optBoolean("enable");
    // A missing key reads as 0, which of maps to normal; an unknown number also falls back to
    // normal, e.g. 7 gives normal.
    live.liveWebAccessControlLevel = NEMeetingLiveAuthLevel.of(json.optInt("liveWebAccessControlLevel"));
    return live;
  }

  @Override
  public boolean isEnable() {
    return enable;
  }

  @Override
  public NEMeetingLiveAuthLevel getLiveWebAccessControlLevel() {
    return liveWebAccessControlLevel;
  }
}
