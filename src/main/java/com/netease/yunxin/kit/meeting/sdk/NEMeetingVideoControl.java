/*
 * Video control setting that tracks an attendee-off mode and converts it to and from JSON.
 */
package com.netease.yunxin.kit.meeting.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** 视频控制 */
public class NEMeetingVideoControl extends NEMeetingControl {

  private NEMeetingAttendeeOffType attendeeOff;

  public NEMeetingVideoControl() {
    super(controlTypeVideo);
    this.attendeeOff = NEMeetingAttendeeOffType.None;
  }

  public NEMeetingVideoControl(NEMeetingAttendeeOffType attendeeOff) {
    super(controlTypeVideo);
    this.attendeeOff = attendeeOff;
  }

	@Override
  public JSONObject toJson() throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("type", getControlType());
    // Written by ordinal, while fromJson reads it back through ofType, with a default of 0 when
    // the key is absent.
    obj.put("attendeeOff", attendeeOff.ordinal());
    return obj;
  }

	@Override
  public NEMeetingVideoControl fromJson(JSONObject json) {
    attendeeOff = NEMeetingAttendeeOffType.ofType(json.optInt("attendeeOff", 0));
    return this;
  }

  public NEMeetingAttendeeOffType getAttendeeOff() {
    return attendeeOff;
  }

  public void setAttendeeOff(NEMeetingAttendeeOffType attendeeOff) {
    this.attendeeOff = attendeeOff;
  }
}
