/*
 * Display name and sharing code for a screen-sharing request, both null until set.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 屏幕共享参数 */
public class NEScreenSharingParams {
  public String displayName;
  public String sharingCode;
}
