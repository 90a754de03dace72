/*
 * Serializable holder that pairs a list of notice tips with a current-time value.
 */
package com.netease.yunxin.kit.meeting.sdk.notice;

import java.io.Serializable;
import java.util.List;

public class NEMeetingAppNoticeTips implements Serializable {
  public List<NEMeetingAppNoticeTip> tips;
  public long curTime;
}
