/*
 * A virtual background image named by a file path fixed at construction.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 虚拟背景图片 */
public class NEMeetingVirtualBackground {
  private final String path;

  public NEMeetingVirtualBackground(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }
}
