/*
 * Chat message kinds with explicit codes 0 to 3, so getValue does not depend on declaration order.
 */
package com.netease.yunxin.kit.meeting.sdk.chat;

public enum NEMeetingChatMessageType {
  TEXT(0), // 文本消息
  FILE(1), // 文件消息
  IMAGE(2), // 图片消息
  CUSTOM(3); // 自定义消息
  private final int value;

  NEMeetingChatMessageType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
