/*
 * A chat file message exposing its attachment's name, extension, MD5 checksum, remote url, size
 * and paths through getters only.
 */
package com.netease.yunxin.kit.meeting.sdk.chat;

/** 会议聊天室文件消息 */
public class NEMeetingChatFileMessage extends NEMeetingChatMessage {
  private String displayName;
  private String extension;
  private String md5;
  private String url;
  /**
   * A long, so the size is not limited to int range.
   */
  private long size;
  private String thumbPath;
  private String path;

  public String getDisplayName() {
    return displayName;
  }

  public String getExtension() {
    return extension;
  }

  public String getMd5() {
    return md5;
  }

  public String getUrl() {
    return url;
  }

  public long getSize() {
    return size;
  }

  public String getThumbPath() {
    return thumbPath;
  }

  public String getPath() {
    return path;
  }
}
