/*
 * Options for screen sharing; enableAudioShare defaults to false.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 屏幕共享选项 */
public class NEScreenSharingOptions {
  public boolean enableAudioShare;
}
