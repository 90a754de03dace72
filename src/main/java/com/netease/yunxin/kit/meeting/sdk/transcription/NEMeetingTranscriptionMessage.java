package com.netease.yunxin.kit.meeting.sdk.transcription;

import java.io.Serializable;

/** 字幕消息 */
public class NEMeetingTranscriptionMessage implements Serializable {
  /** 发送者用户 uuid */
  public String fromUserUuid;

  /** 发送者昵称 */
  public String fromNickname;

  /** 发送字幕的时间戳 */
  public long timestamp;

  /** 字幕内容 */
  public String content;
}
