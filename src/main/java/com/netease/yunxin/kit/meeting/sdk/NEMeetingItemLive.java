/*
 * Read-only view of a scheduled meeting's live settings; implementations must be Serializable too.
 */
package com.netease.yunxin.kit.meeting.sdk;

import java.io.Serializable;

/** 预约会议的直播设置 */
public interface NEMeetingItemLive extends Serializable {
  boolean isEnable();

  NEMeetingLiveAuthLevel getLiveWebAccessControlLevel();
}
