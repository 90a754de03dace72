package com.netease.yunxin.kit.meeting.sdk.transcription;

import java.io.Serializable;

/** 字幕有效时间段 */
public class NEMeetingTranscriptionInterval implements Serializable {
  /** 有效时间段开始时间 */
  public long start;

  /** 有效时间段结束时间 */
  public long stop;
}
