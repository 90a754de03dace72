/*
 * Serializable holder for one app notice tip: enabled flag, kind, title, content, link, button
 * label and time.
 */
package com.netease.yunxin.kit.meeting.sdk.notice;

import java.io.Serializable;

public class NEMeetingAppNoticeTip implements Serializable {
  public boolean enable;
  public NEMeetingAppNoticeTipType type;
  public String title;
  public String content;
  public String url;
  public String okBtnLabel;
  public long time;
}
