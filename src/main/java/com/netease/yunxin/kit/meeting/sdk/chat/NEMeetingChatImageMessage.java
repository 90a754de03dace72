/*
 * An image chat message: a file message that also reports the image's width and height.
 */
package com.netease.yunxin.kit.meeting.sdk.chat;

/** 会议聊天室图片消息 */
public class NEMeetingChatImageMessage extends NEMeetingChatFileMessage {
  private int width;
  private int height;

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
