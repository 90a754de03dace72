/*
 * Chat message adding a raw attachment string to the inherited message fields.
 */
package com.netease.yunxin.kit.meeting.sdk.chat;

/** 会议聊天室自定义消息，{@link #attachStr} 为自定义附件内容 */
public class NEMeetingChatCustomMessage extends NEMeetingChatMessage {
  private String attachStr;

  public String getAttachStr() {
    return attachStr;
  }

  public void setAttachStr(String attachStr) {
    this.attachStr = attachStr;
  }
}
