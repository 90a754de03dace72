/*
 * A chat message whose body is plain text, read through getText.
 */
package com.netease.yunxin.kit.meeting.sdk.chat;

/** 会议聊天室文本消息 */
public class NEMeetingChatTextMessage extends NEMeetingChatMessage {
  private String text;

  public String getText() {
    return text;
  }
}
