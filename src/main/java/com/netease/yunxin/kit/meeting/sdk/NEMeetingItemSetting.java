/*
 * The settings a meeting item carries, chiefly its audio and video controls. The getters return
 * the first control of the wanted type, and isValid delegates the type and duplicate checks to
 * NEMeetingControl.
 */
package com.netease.yunxin.kit.meeting.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * 会议设置
 */
public class NEMeetingItemSetting implements Serializable {
  public List<NEMeetingControl> controls;

  @Deprecated
  public boolean cloudRecordOn;

  /**
   * 获取初始音频设置
   *
   * @return 音频设置
   */
  public NEMeetingAudioControl getCurrentAudioControl(){
    if(controls!=null) {
      for (NEMeetingControl control : controls) {
        // Both the type string and the class must match, so a control reporting audio that is not
        // an NEMeetingAudioControl is skipped. A null list or no match gives null.
        if (NEMeetingControl.controlTypeAudio.equals(control.getControlType()) &&
            (control instanceof NEMeetingAudioControl)) {
          return (NEMeetingAudioControl) control;
        }
      }
    }
    return null;
  }

  /**
   * 获取初始的视频设置
   *
   * @return 视频设置
   */
  public NEMeetingVideoControl getCurrentVideoControl() {
    if(controls!=null) {
      for (NEMeetingControl control : controls) {
        if (NEMeetingControl.controlTypeVideo.equals(control.getControlType()) &&
            (control instanceof NEMeetingVideoControl)) {
          return (NEMeetingVideoControl) control;
        }
      }
    }
    return null;
  }

  public boolean isValid() {
    // A null controls list counts as valid.
    return NEMeetingControl.validateControlList(controls);
  }



}
