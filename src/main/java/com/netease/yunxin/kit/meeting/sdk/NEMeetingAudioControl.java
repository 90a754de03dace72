/*
 * Audio control entry that records whether attendees may unmute themselves, and converts that
 * setting to and from JSON under the audio control type.
 */
package com.netease.yunxin.kit.meeting.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @api_category public
 * @platform Android
 */
public class NEMeetingAudioControl extends NEMeetingControl {
    /**
     * 是否允许参会者自己解除静音
     */
    private NEMeetingAttendeeOffType attendeeOff;

    public NEMeetingAudioControl() {
        super(controlTypeAudio);
        this.attendeeOff = NEMeetingAttendeeOffType.None;
    }

    public NEMeetingAudioControl(NEMeetingAttendeeOffType attendeeOff) {
        super(controlTypeAudio);
        this.attendeeOff = attendeeOff;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", this.getControlType());
        // The setting is written as the enum's ordinal, so reordering the NEMeetingAttendeeOffType
        // constants changes the stored numbers.
        jsonObject.put("attendeeOff", this.attendeeOff.ordinal());
        return jsonObject;
    }

    @Override
    public NEMeetingAudioControl fromJson(JSONObject json) {
        // Updates this object in place and returns it; a missing "attendeeOff" is read as 0 and
        // passed to ofType.
        this.attendeeOff = NEMeetingAttendeeOffType.ofType(json.optInt("attendeeOff", 0));
        return this;
    }

    public NEMeetingAttendeeOffType getAttendeeOff() {
        return attendeeOff;
    }

    public void setAttendeeOff(NEMeetingAttendeeOffType attendeeOffType) {
        this.attendeeOff = attendeeOffType;
    }
}
