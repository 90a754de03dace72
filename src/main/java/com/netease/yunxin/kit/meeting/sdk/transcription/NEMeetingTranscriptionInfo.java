package com.netease.yunxin.kit.meeting.sdk.transcription;

import java.io.Serializable;
import java.util.List;

/** 云会议字幕信息 */
public class NEMeetingTranscriptionInfo implements Serializable {
  /**
   * 生成状态。<br>
   * 1：生成中<br>
   * 2：已完成
   */
  public int state;

  /** 可下载字幕原始文件 key 集合 */
  public List<String> originalNosFileKeys;

  /** 可下载字幕 txt 文件 key 集合 */
  public List<String> txtNosFileKeys;

  /** 可下载字幕 word 文件 key 集合 */
  public List<String> wordNosFileKeys;

  /** 可下载字幕 pdf 文件 key 集合 */
  public List<String> pdfNosFileKeys;

  /** 有效的字幕时间段 */
  public List<NEMeetingTranscriptionInterval> timeRanges;

  /** 字幕是否生成中 */
  public boolean isGenerating() {
    // Any state other than 1 or 2, including the default 0, makes both isGenerating and
    // isGenerated return false.
    return state == 1;
  }

  /** 字幕是否已生成 */
  public boolean isGenerated() {
    return state == 2;
  }
}
