/*
 * Immutable record of one recording, with its start and end times and the list of files it
 * produced. fromJson builds it from a JSONObject and hands the file list to
 * NEMeetingRecordFileInfo.fromJsonArray.
 */
package com.netease.yunxin.kit.meeting.sdk;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class NEMeetingRecord implements Serializable {
  private final String recordId;
  private final long recordStartTime;
  private final long recordEndTime;
  private final List<NEMeetingRecordFileInfo> infoList;

  public NEMeetingRecord(
      String recordId,
      long recordStartTime,
      long recordEndTime,
      List<NEMeetingRecordFileInfo> infoList) {
    this.recordId = recordId;
    this.recordStartTime = recordStartTime;
    this.recordEndTime = recordEndTime;
    this.infoList = infoList;
  }

  /**
   * Returns null for null input. Otherwise a missing recordId becomes optString's empty string,
   * missing times become optLong's 0, and a missing or non-array infoList yields an empty list,
   * never null.
   */
  public static NEMeetingRecord fromJson(JSONObject json) {
    if (json == null) {
      return null;
    }
    String recordId = json.optString("recordId");
    long recordStartTime = json.optLong("recordStartTime");
    long recordEndTime = json.optLong("recordEndTime");
    List<NEMeetingRecordFileInfo> infoList =
        NEMeetingRecordFileInfo.fromJsonArray(json.optJSONArray("infoList"));
    return new NEMeetingRecord(recordId, recordStartTime, recordEndTime, infoList);
  }

  public List<NEMeetingRecordFileInfo> getInfoList() {
    return infoList;
  }

  public long getRecordEndTime() {
    return recordEndTime;
  }

  public String getRecordId() {
    return recordId;
  }

  public long getRecordStartTime() {
    return recordStartTime;
  }
}
