/*
 * Mutable holder for one chatroom message: id, sender id, nickname and avatar, recipient ids, an
 * integer type and a time, each set and read through plain accessors.
 */
package com.netease.yunxin.kit.meeting.sdk.chat;

import java.util.List;

public class NEMeetingChatMessage {
  private String messageUuid;
  private String fromUserUuid;
  private String fromNick;
  private String fromAvatar;
  /**
   * Recipient ids; the setter keeps the caller's list reference, so later changes to that list
   * show through getToUserUuidList.
   */
  private List<String> toUserUuidList;
  /**
   * Plain int rather than an enum; nothing here checks it against a known type.
   */
  private int messageType;
  private long time;

  public String getFromAvatar() {
    return fromAvatar;
  }

  public String getFromNick() {
    return fromNick;
  }

  public String getFromUserUuid() {
    return fromUserUuid;
  }

  public int getMessageType() {
    return messageType;
  }

  public String getMessageUuid() {
    return messageUuid;
  }

  public long getTime() {
    return time;
  }

  public List<String> getToUserUuidList() {
    return toUserUuidList;
  }

  public void setFromAvatar(String fromAvatar) {
    this.fromAvatar = fromAvatar;
  }

  public void setFromNick(String fromNick) {
    this.fromNick = fromNick;
  }

  public void setFromUserUuid(String fromUserUuid) {
    this.fromUserUuid = fromUserUuid;
  }

  public void setMessageType(int type) {
    this.messageType = type;
  }

  public void setMessageUuid(String uuid) {
    this.messageUuid = uuid;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setToUserUuidList(List<String> toUuid) {
    this.toUserUuidList = toUuid;
  }
}
