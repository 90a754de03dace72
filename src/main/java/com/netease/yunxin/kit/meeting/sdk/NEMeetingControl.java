/*
 * Base type for the audio and video controls a meeting setting carries. Subclasses supply JSON
 * conversion. validateControlList accepts a list only when every control has a known type and no
 * type appears twice.
 */
package com.netease.yunxin.kit.meeting.sdk;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * meeting control
 */
public abstract class NEMeetingControl implements Serializable {

  public static final String controlTypeUnknown = null;
  public static final String controlTypeAudio = "audio";

  public static final String controlTypeVideo = "video";

  private String controlType;

  public NEMeetingControl(String controlType) {
    this.controlType = controlType;
  }

  public boolean isValid() {
    // Only the two named types pass, so a control built with controlTypeUnknown (null) or any
    // other string is invalid.
    return controlTypeAudio.equals(controlType) || controlTypeVideo.equals(controlType);
  }

  public String getControlType() {
    return controlType;
  }

  public abstract JSONObject toJson() throws JSONException;

  public abstract NEMeetingControl fromJson(JSONObject object);

  /**
   * A null list counts as valid; [audio, video] passes, while [audio, audio] fails on the second
   * entry.
   */
  public static boolean validateControlList(List<NEMeetingControl> controls) {
    if (controls != null) {
      Set<String> controlTypes = new HashSet<>();
      for (NEMeetingControl control : controls) {
        if (!control.isValid() || controlTypes.contains(control.getControlType())) {
          return false;
        } else {
          controlTypes.add(control.getControlType());
        }
      }
    }
    return true;
  }
}
